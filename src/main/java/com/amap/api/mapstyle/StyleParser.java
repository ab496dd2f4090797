/*
 * Turns a JSON style description into a patched copy of a bundled binary style asset.
 * buildStyleMap reads JSON items through loadStyleItems, merges them per featureType into StyleSet
 * objects with applyStyleItem, and registers those under code keys in a StyleMap. loadStyleData
 * then gunzips the asset, and parseStyleRecords walks its records, dispatching on a type byte to a
 * read method that overwrites color slots in place. All reads share the instance cursor offset,
 * which starts at 0 and only advances, so every field must be consumed in file order for later
 * records to line up.
 */
package com.amap.api.mapstyle;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.autonavi.amap.mapcore.Convert;
import com.autonavi.amap.mapcore.FileUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StyleParser {

    /**
     * Header versions above this value carry an extra length-prefixed UTF-8 text, which
     * loadStyleData steps over before the records.
     */
    public static final Integer VERSION_LIMIT = 1111;
    /**
     * Read position in the decompressed buffer, shared by every read method of this instance.
     */
    private int offset = 0;
    private Context context;

    public StyleParser(Context context) {
        this.context = context;
    }

    /**
     * Returns the current position and moves it by size; advanceOffset(0) only reports the
     * position. For example, at 8, advanceOffset(4) returns 8 and leaves 12.
     */
    private int advanceOffset(int size) {

        int lastOffset = offset;
        offset += size;
        return lastOffset;
    }

    /**
     * Decodes length bytes starting at offset; it returns null only if UTF-8 were unavailable.
     */
    private static String decodeUtf8(byte[] data, int offset, int length) {
        String str = null;

        try {
            str = new String(data, offset, length, "UTF-8");
        } catch (UnsupportedEncodingException x) {
            // This should never occur. UTF-8 is always supported.
            x.printStackTrace();
        }

        return str;
    }

    /**
     * elementType selects which color and visibility pair of the StyleSet receives the item's
     * stylers. An unmatched elementType only sets featureType, and a later item with the same
     * elementType overwrites an earlier one.
     */
    private void applyStyleItem(StyleSet style, FeatureItem styleItem){
        style.featureType = styleItem.featureType;
        if(styleItem.elementType.equals("geometry")){
            style.geometryColor = styleItem.stylers.color;
            style.geometryVisibility = styleItem.stylers.visibility;
        } else if(styleItem.elementType.equals("geometry.fill")){
            style.fillColor = styleItem.stylers.color;
            style.fillVisibility = styleItem.stylers.visibility;
        } else if(styleItem.elementType.equals("geometry.stroke")){
            style.strokeColor = styleItem.stylers.color;
            style.strokeVisibility = styleItem.stylers.visibility;
        } else if(styleItem.elementType.equals("labels.text.fill")){
            style.labelFillColor = styleItem.stylers.color;
            style.labelFillVisibility = styleItem.stylers.visibility;
        } else if(styleItem.elementType.equals("labels.text.stroke")){
            style.labelStrokeColor = styleItem.stylers.color;
            style.labelStrokeVisibility = styleItem.stylers.visibility;
        }
    }

    /**
     * Color.parseColor gives #RRGGBB full alpha, so #FF0000 becomes 0xFFFF0000, which then
     * overwrites the 4-byte slot at offset. Empty strings, unparseable strings and colors that
     * parse to 0 leave the existing bytes untouched; parse errors are printed and swallowed.
     */
    private void writeColor(byte[] data, int offset, String colorStr){
        if(!TextUtils.isEmpty(colorStr)){
            int color = 0;
            try{
                color = Color.parseColor(colorStr);
                if (color != 0){
                    Convert.writeInt(data, offset, color);
                }
            }catch(Throwable t){
                t.printStackTrace();
            }

        }
    }

    /**
     * Empty body: the messages built at the call sites go nowhere.
     */
    private void logDebug(String msg) {
    }

    /**
     * Reads one POI record: length, region list, fixed fields, two label colors, then optional
     * tail fields. Only the label fill and label stroke slots are rewritten.
     */
    private void readPoiStyleRecord(byte[] data, StyleSet style){
        logDebug("-------------------  readPoiStyleItem start " + (style != null ? style.featureType : "null") +"------------------------ ");

        int recordLen = Convert.getInt(data, advanceOffset(4));
        // recordLen counts the bytes after the length field, so the record ends at startIndex +
        // recordLen. With startIndex 100 and recordLen 30, tail fields are read only while the
        // cursor is below 130.
        int startIndex = advanceOffset(0);
        int regionCount = Convert.readOneByteToInt(data, advanceOffset(1));
        String regionStr = "";
        for (int i = 0; i < regionCount; i++){
            int region = Convert.readOneByteToInt(data, advanceOffset(1));
            regionStr += region + ",";
        }
        int level = Convert.getShort(data, advanceOffset(2));
        int labelVisiblity = Convert.readOneByteToInt(data, advanceOffset(1));
        int iconVisibility = Convert.readOneByteToInt(data, advanceOffset(1));
        int poiIcon = Convert.getShort(data, advanceOffset(2));
        // Each color slot's position is kept so writeColor can overwrite it after the original
        // value has been read.
        int offset = advanceOffset(4);
        int textFillColor = Convert.getInt(data, offset);
        int strokeOffset = advanceOffset(4);
        int textStrockColor = Convert.getInt(data, strokeOffset);
        if(style!=null){
            writeColor(data, offset, style.labelFillColor);
            writeColor(data, strokeOffset, style.labelStrokeColor);
        }
        int label = Convert.getInt(data, advanceOffset(4));

        int px = 0;
        int py = 0;
        int textLength = -1;
        int point = 0;
        // Each tail field is read only while the cursor is still inside the record, so a shorter
        // record stops early and the rest keep their defaults.
        if(startIndex + recordLen > advanceOffset(0)){
            px = Convert.readOneByteToInt(data, advanceOffset(1));
        }
        if(startIndex + recordLen > advanceOffset(0)){
            py = Convert.getInt(data, advanceOffset(4));
        }
        if(startIndex + recordLen > advanceOffset(0)){
            textLength = Convert.getInt(data, advanceOffset(4));
        }
        if(startIndex + recordLen > advanceOffset(0)){
            // The advanceOffset call in the argument is what moves the cursor past the text.
            decodeUtf8(data, advanceOffset(textLength), textLength);
        }
        if(startIndex + recordLen > advanceOffset(0)){
            point = Convert.getInt(data, advanceOffset(4));
        }
    }

    /**
     * This reader checks no length bound and always consumes 40 bytes plus one per region, for
     * example 43 with 3 regions. The four color slots receive fill, stroke, label fill and label
     * stroke, in that order.
     */
    private void readLineStyleRecord(byte[] data, StyleSet style){
        logDebug("-------------------  readLineStyleRecord start " + (style != null ? style.featureType : "null") +"------------------------ ");
        int recordLen = Convert.getInt(data, advanceOffset(4));
        int regionCount = Convert.readOneByteToInt(data, advanceOffset(1));
        String regionStr = "";
        for (int i = 0; i < regionCount; i++){
            int region = Convert.readOneByteToInt(data, advanceOffset(1));
            regionStr += region + ",";
        }
        int level = Convert.getShort(data, advanceOffset(2));
        int width = Convert.readOneByteToInt(data, advanceOffset(1));
        int outWidth = Convert.readOneByteToInt(data, advanceOffset(1));
        int colorReplace = Convert.readOneByteToInt(data, advanceOffset(1));
        int visibility = Convert.readOneByteToInt(data, advanceOffset(1));
        int border = Convert.readOneByteToInt(data, advanceOffset(1));
        int offset = advanceOffset(4);
        int borderColor = Convert.getInt(data, offset);
        int colorOffset = advanceOffset(4);
        int color = Convert.getInt(data, colorOffset);
        int textColorOffset = advanceOffset(4);
        int textColor = Convert.getInt(data, textColorOffset);
        int screenColorOffset = advanceOffset(4);
        int screenColor = Convert.getInt(data, screenColorOffset);
        if(style != null){
            if(style.featureType.equals("local")){

            }
            writeColor(data, offset, style.fillColor);
            writeColor(data, colorOffset, style.strokeColor);
            writeColor(data, textColorOffset, style.labelFillColor);
            writeColor(data, screenColorOffset, style.labelStrokeColor);
        }
        int day = Convert.getInt(data, advanceOffset(4));
        int night = Convert.getInt(data, advanceOffset(4));
        int other = Convert.getInt(data, advanceOffset(4));
    }

    /**
     * Region records rewrite only the fill color. The four trailing ints are read only while the
     * cursor stays inside recordLen.
     */
    private void readRegionStyleRecord(byte[] data, StyleSet style){
        logDebug("-------------------  readRegionStyleRecord start " + (style != null ? style.featureType : "null") +"------------------------ ");
        int recordLen = Convert.getInt(data, advanceOffset(4));
        int startIndex = advanceOffset(0);

        int regionCount = Convert.readOneByteToInt(data, advanceOffset(1));
        String regionStr = "";
        for (int i = 0; i < regionCount; i++){
            int region = Convert.readOneByteToInt(data, advanceOffset(1));
            regionStr += region + ",";
        }
        int zoom = Convert.getShort(data, advanceOffset(2));
        int visibility = Convert.readOneByteToInt(data, advanceOffset(1));
        int offset = advanceOffset(4);
        int color = Convert.getInt(data, offset);
        if(style != null){
            writeColor(data, offset, style.fillColor);
        }
        int greyFill = 0;
        if(startIndex + recordLen > advanceOffset(0)){
            greyFill = Convert.getInt(data, advanceOffset(4));
        }

        int greyStroke = 0;
        if(startIndex + recordLen > advanceOffset(0)){
            greyStroke = Convert.getInt(data, advanceOffset(4));
        }

        int greyFillNight =0;

        if(startIndex + recordLen > advanceOffset(0)){
            greyFillNight = Convert.getInt(data, advanceOffset(4));
        }
        int greyStrokeNight = 0;
        if(startIndex + recordLen > advanceOffset(0)){
            greyStrokeNight = Convert.getInt(data, advanceOffset(4));
        }
    }

    /**
     * Guideboard records are consumed without any rewrite: fixed fields, then text and two colors,
     * each bounded by recordLen.
     */
    private void readGuideboardStyleRecord(byte[] data, StyleSet style){
        logDebug("-------------------  readGuideboardStyleRecord start " + (style != null ? style.featureType : "null") +"------------------------ ");
        int recordLen = Convert.getInt(data, advanceOffset(4));
        int startIndex = advanceOffset(0);
        int regionCount = Convert.readOneByteToInt(data, advanceOffset(1));
        String regionStr = "";
        for (int i = 0; i < regionCount; i++){
            int region = Convert.readOneByteToInt(data, advanceOffset(1));
            regionStr += region + ",";
        }
        int zoom = Convert.getShort(data, advanceOffset(2));
        int visibility = Convert.readOneByteToInt(data, advanceOffset(1));
        int icon = Convert.getInt(data, advanceOffset(4));
        int oversea = Convert.getInt(data, advanceOffset(4));
        int appearIcon = Convert.getShort(data, advanceOffset(2));
        // Here the text length and the text bytes sit under one guard.
        if(startIndex + recordLen > advanceOffset(0)){
            int textLength = Convert.getInt(data, advanceOffset(4));
            decodeUtf8(data, advanceOffset(textLength), textLength);
        }
        int dayColor = 0;
        if(startIndex + recordLen > advanceOffset(0)){
            dayColor = Convert.getInt(data, advanceOffset(4));
        }

        int dayNightColor = 0;
        if(startIndex + recordLen > advanceOffset(0)){
            dayNightColor = Convert.getInt(data, advanceOffset(4));
        }
    }

    /**
     * Building records rewrite fill and stroke. The optional tail mixes widths, one 4-byte field
     * then three 1-byte fields, and each is guarded by recordLen.
     */
    private void readBuildingStyleRecord(byte[] data, StyleSet style){
        logDebug("-------------------  readBuildingStyleRecord start " + (style != null ? style.featureType : "null") +"------------------------ ");
        int recordLen = Convert.getInt(data, advanceOffset(4));
        int startIndex = advanceOffset(0);
        int regionCount = Convert.readOneByteToInt(data, advanceOffset(1));
        String regionStr = "";
        for (int i = 0; i < regionCount; i++){
            int region = Convert.readOneByteToInt(data, advanceOffset(1));
            regionStr += region + ",";
        }
        int zoom = Convert.getShort(data, advanceOffset(2));
        int offset = advanceOffset(4);
        int fillColor = Convert.getInt(data, offset);
        int strokeOffset = advanceOffset(4);
        int strockColor = Convert.getInt(data, strokeOffset);
        if(style != null){
            writeColor(data, offset, style.fillColor);
            writeColor(data, strokeOffset, style.strokeColor);
        }
        int shadowFillDay = Convert.getInt(data, advanceOffset(4));
        int shadowStrockDay = Convert.getInt(data, advanceOffset(4));
        int height = Convert.readOneByteToInt(data, advanceOffset(1));
        int shadowFillNight = 0;
        int shadowShockNight = 0;
        int type = 0;
        int visibility = 0;
        if(startIndex + recordLen > advanceOffset(0)){
            shadowFillNight = Convert.getInt(data, advanceOffset(4));
        }
        if(startIndex + recordLen > advanceOffset(0)){
            shadowShockNight = Convert.readOneByteToInt(data, advanceOffset(1));
        }
        if(startIndex + recordLen > advanceOffset(0)){
            type = Convert.readOneByteToInt(data, advanceOffset(1));
        }
        if(startIndex + recordLen > advanceOffset(0)){
            visibility = Convert.readOneByteToInt(data, advanceOffset(1));
        }
    }

    /**
     * Road-surface records are consumed without changes and without a length check: 102 bytes plus
     * one per region, for example 105 with 3 regions.
     */
    private void readRoadSurfaceStyleRecord(byte[] data , StyleSet style){
        logDebug("-------------------  readRoadSurfaceStyleRecord start " + (style != null ? style.featureType : "null") +"------------------------ ");
        int recordLen = Convert.getInt(data, advanceOffset(4));
        int startIndex = advanceOffset(0);
        int regionCount = Convert.readOneByteToInt(data, advanceOffset(1));
        String regionStr = "";
        for (int i = 0; i < regionCount; i++){
            int region = Convert.readOneByteToInt(data, advanceOffset(1));
            regionStr += region + ",";
        }
        int zoom = Convert.getShort(data, advanceOffset(2));
        int visibility = Convert.readOneByteToInt(data, advanceOffset(1));
        int point = Convert.getShort(data, advanceOffset(2));
        int highWay = Convert.getInt(data, advanceOffset(4));
        int arterial = Convert.getInt(data, advanceOffset(4));
        int local = Convert.getInt(data, advanceOffset(4));
        int railway = Convert.getShort(data, advanceOffset(2));
        int boudary = Convert.getInt(data, advanceOffset(4));
        int green = Convert.getInt(data, advanceOffset(4));
        int huge = Convert.getInt(data, advanceOffset(4));
        int manmadeGrey = Convert.getShort(data, advanceOffset(2));
        int manmadeLn = Convert.getInt(data, advanceOffset(4));
        int manmadePoly = Convert.getInt(data, advanceOffset(4));
        int manmadeTk = Convert.getInt(data, advanceOffset(4));
        int texture = Convert.readOneByteToInt(data, advanceOffset(1));
        int facility = Convert.getShort(data, advanceOffset(2));
        int facilityLn = Convert.getInt(data, advanceOffset(4));
        int facilityPoly = Convert.getInt(data, advanceOffset(4));
        int facilityT = Convert.getInt(data, advanceOffset(4));
        int facilityBd = Convert.getInt(data, advanceOffset(4));
        int facilityTk = Convert.readOneByteToInt(data, advanceOffset(1));
        int roadPlat = Convert.getShort(data, advanceOffset(2));
        int realBd = Convert.getInt(data, advanceOffset(4));
        int realBd2 = Convert.getInt(data, advanceOffset(4));
        // Four more ints, a short and an int are read only to advance the cursor.
        Convert.getInt(data, advanceOffset(4));
        Convert.getInt(data, advanceOffset(4));
        Convert.getInt(data, advanceOffset(4));
        Convert.getInt(data, advanceOffset(4));
        Convert.getShort(data, advanceOffset(2));
        Convert.getInt(data, advanceOffset(4));
    }

    /**
     * Reads the file as a UTF-8 JSON array of objects. featureType, elementType, stylers and
     * stylers.color must be present; visibility is optional and otherwise stays null. Any failure
     * is caught and the items parsed before it are returned, so an unreadable file yields an empty
     * list.
     */
    public List<FeatureItem> loadStyleItems(String path) {
        List<FeatureItem> items =new ArrayList<FeatureItem>();
        try {
            byte[] rawData = FileUtil.readFileContents(path);
            String json = new String(rawData, "UTF-8");
            JSONArray root = new JSONArray(json);
            if (root != null) {
                for (int i = 0; i < root.length(); i++) {
                    FeatureItem item = new FeatureItem();


                    JSONObject obj = root.getJSONObject(i);
                    item.featureType = obj.getString("featureType");
                    item.elementType = obj.getString("elementType");

                    Stylers stylers = new Stylers();
                    JSONObject objStylers = obj.getJSONObject("stylers");
                    if(objStylers != null){
                        stylers.color = objStylers.getString("color");
                        if(objStylers.has("visibility")){
                            stylers.visibility = objStylers.getString("visibility");
                        }
                        item.stylers = stylers;
                    }

                    items.add(item);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return items;
    }

    /**
     * The record count comes first. Each record then has a 15-byte header (4-byte index, two
     * 4-byte codes, a 1-byte type and a 2-byte count), followed by count sub-records of that type.
     */
    public void parseStyleRecords(byte[] data, StyleMap styleMap){
        int recordCount = Convert.getInt(data, advanceOffset(4));
        for(int i= 0; i < recordCount; i++){
            int index = Convert.getInt(data, advanceOffset(4));
            int featureCode1 = Convert.getInt(data, advanceOffset(4));
            int featureCode2 = Convert.getInt(data, advanceOffset(4));
            int featureCode3 = Convert.readOneByteToInt(data, advanceOffset(1));
            int dataLen = Convert.getShort(data, advanceOffset(2));

            // The default key joins both codes as decimal text: 30001 and 1 give 300011, the key
            // buildStyleMap uses for land.
            String key = String.valueOf(featureCode1).concat(String.valueOf(featureCode2));
            StyleSet style = styleMap.getStyle(key);
            // For these codes, and for any code whose decimal text starts with 20, the second code
            // is ignored, and codes 20004 to 20008 all share the 20004 style. A key with no entry
            // leaves style null, so sub-records are still read to advance the cursor but nothing
            // is rewritten.
            if(featureCode1 == Integer.valueOf("30003") || featureCode1 == Integer.valueOf("10001")
                 || featureCode1 == Integer.valueOf("10002") || String.valueOf(featureCode1).startsWith("20")){
                key = String.valueOf(featureCode1);
                style = styleMap.getStyle(key);
                if(featureCode1 >= Integer.valueOf("20004") && featureCode1 <=Integer.valueOf("20008") ){
                    style = styleMap.getStyle("20004");
                }
            }

            // The type byte picks the reader; a type above 5 matches no branch and consumes no
            // bytes.
            for(int j = 0; j < dataLen; j++){
                if(featureCode3 == 0){
                    readPoiStyleRecord(data , style);
                } else if(featureCode3 == 1){
                    readLineStyleRecord(data , style);
                } else if(featureCode3 == 2){
                    readRegionStyleRecord(data , style);
                } else if(featureCode3 == 3){
                    readBuildingStyleRecord(data , style);
                } else if(featureCode3 == 4){
                    readGuideboardStyleRecord(data , style);
                } else if(featureCode3 == 5){
                    readRoadSurfaceStyleRecord(data , style);
                }
            }
        }
    }

    /**
     * Opens the bundled gzip asset, decompresses it and reads a 4-byte length and a 4-byte
     * version. It skips the extra text for versions above VERSION_LIMIT, then patches records in
     * place. Returns the patched buffer, or null if anything throws.
     */
    public byte[] loadStyleData(Context context, StyleMap styleMap) {
        byte[] data =  null;
        try {
            byte[] rawData = FileUtil.readStream(AssetsHelper.getAssets(context).open("map_assets/style_1_7_1445219169.data"));
            data = GzipUtil.decompress(rawData);

            int dataLength = Convert.getInt(data, advanceOffset(4));

            int verionCode = Convert.getInt(data, advanceOffset(4));
            if(verionCode > VERSION_LIMIT){
                int textLength = Convert.getInt(data, advanceOffset(4));
                decodeUtf8(data, advanceOffset(textLength), textLength);
            }
            parseStyleRecords(data, styleMap);
            logDebug("dataLength is " + dataLength);
            logDebug("strartIndex is " + advanceOffset(0));
        }catch(Throwable t){
            t.printStackTrace();
            data = null;
        }
        return data;
    }

    /**
     * Builds one StyleSet per recognized featureType, so several items of the same type merge into
     * a single set. The asset is patched only when at least one set is registered; otherwise the
     * method returns null without reading it.
     */
    public byte[] buildStyleMap(String jsonPath) {
        List<FeatureItem> items = loadStyleItems(jsonPath);
        StyleSet landStyle = null;
        StyleSet waterStyle = null;
        StyleSet greenStyle = null;
        StyleSet manmadeStyle = null;
        StyleSet buildingStyle = null;

        StyleSet highwayStyle = null;
        StyleSet arterialStyle = null;
        StyleSet localStyle = null;

        StyleSet railwayStyle = null;
        StyleSet subwayStyle = null;
        StyleSet boundaryStyle = null;


        StyleSet poiLabelStyle = null;
        StyleSet districtLabelStyle = null;

        for (FeatureItem item : items) {
            // featureType values matching no branch below are skipped.
            if (item.featureType.equals("land")) {
                if (landStyle == null) {
                    landStyle = new StyleSet();
                }
                applyStyleItem(landStyle, item);
            } else if (item.featureType.equals("water")) {
                if (waterStyle == null) {
                    waterStyle = new StyleSet();
                }
                applyStyleItem(waterStyle, item);
            } else if (item.featureType.equals("green")) {
                if (greenStyle == null) {
                    greenStyle = new StyleSet();
                }
                applyStyleItem(greenStyle, item);
            } else if (item.featureType.equals("manmade")) {
                if (manmadeStyle == null) {
                    manmadeStyle = new StyleSet();
                }
                applyStyleItem(manmadeStyle, item);
            } else if (item.featureType.equals("building")) {
                if (buildingStyle == null) {
                    buildingStyle = new StyleSet();
                }
                applyStyleItem(buildingStyle, item);

            } else if (item.featureType.equals("highway")) {
                if (highwayStyle == null) {
                    highwayStyle = new StyleSet();
                }
                applyStyleItem(highwayStyle, item);

            } else if (item.featureType.equals("arterial")) {
                if (arterialStyle == null) {
                    arterialStyle = new StyleSet();
                }
                applyStyleItem(arterialStyle, item);

            } else if (item.featureType.equals("local")) {
                if (localStyle == null) {
                    localStyle = new StyleSet();
                }
                applyStyleItem(localStyle, item);

            } else if (item.featureType.equals("railway")) {
                if (railwayStyle == null) {
                    railwayStyle = new StyleSet();
                }
                applyStyleItem(railwayStyle, item);
            } else if (item.featureType.equals("subway")) {
                if (subwayStyle == null) {
                    subwayStyle = new StyleSet();
                }
                applyStyleItem(subwayStyle, item);
            } else if (item.featureType.equals("boundary")) {
                if (boundaryStyle == null) {
                    boundaryStyle = new StyleSet();
                }
                applyStyleItem(boundaryStyle, item);
            } else if (item.featureType.equals("poilabel")) {
                if (poiLabelStyle == null) {
                    poiLabelStyle = new StyleSet();
                }
                applyStyleItem(poiLabelStyle, item);
            } else if (item.featureType.equals("districtlable")) {
                if (districtLabelStyle == null) {
                    districtLabelStyle = new StyleSet();
                }
                applyStyleItem(districtLabelStyle, item);
            }
        }

        // These keys must equal the ones parseStyleRecords derives from record codes, or the sets
        // are never looked up.
        StyleMap styleMap = new StyleMap();
        if(landStyle != null){
            styleMap.putStyle("300011", landStyle);
        }

        if(waterStyle != null){
            styleMap.putStyle("300012", waterStyle);
        }

        if(greenStyle != null){
            styleMap.putStyle("300013", greenStyle);
        }

        if(buildingStyle != null){
            styleMap.putStyle("500011", buildingStyle);
        }

        // All three highway keys share one StyleSet object.
        if(highwayStyle != null){
            styleMap.putStyle("20001", highwayStyle);
            styleMap.putStyle("20003", highwayStyle);
            styleMap.putStyle("20002", highwayStyle);
        }

        if(localStyle != null){
            styleMap.putStyle("20004", localStyle);
        }

        if(railwayStyle != null){
            styleMap.putStyle("20010", railwayStyle);
        }
        if(subwayStyle != null){
            styleMap.putStyle("30003", subwayStyle);
        }
        if(boundaryStyle != null){
            styleMap.putStyle("20016", boundaryStyle);
        }
        if(poiLabelStyle != null){
            styleMap.putStyle("10001", poiLabelStyle);
        }
        if(districtLabelStyle != null){
            styleMap.putStyle("10002", districtLabelStyle);
        }

        if(styleMap.getCount() > 0){
           // Uses the context stored at construction.
           return loadStyleData(context, styleMap);
        }

        return null;

    }

}
