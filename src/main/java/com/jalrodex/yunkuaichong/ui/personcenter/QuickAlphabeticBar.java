/*
 * Vertical index bar drawn as 27 labels, "#" then A to Z, that scrolls a ListView to the label
 * under the finger. onDraw splits the view height evenly among the labels and highlights the label
 * at index choose. onTouchEvent maps the touch y to a label using mHight, looks the label up in
 * alphaIndexer to get a list position, and updates choose and a floating letter TextView. init,
 * setAlphaIndexer, setHight and setListView must all be called before touch events arrive, because
 * onTouchEvent uses alphaIndexer without a check.
 */
package com.jalrodex.yunkuaichong.ui.personcenter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrodex.yunkuaichong.R;
import com.jalrodex.yunkuaichong.util.AppUtils;

import java.util.HashMap;

public class QuickAlphabeticBar extends ImageButton {

	/**
	 * Created in init. The posts that show or hide the letter view are skipped while it is null.
	 */
	private Handler mHandler;
	private ListView listView;
	/**
	 * Height used only to map touches, set from outside through setHight. onDraw uses getHeight
	 * instead, so the two must match for a touch to land on the letter drawn there.
	 */
	private float mHight;
	/**
	 * Maps a label to its list position. Labels missing from the map are ignored on touch.
	 */
	private HashMap<String, Integer> alphaIndexer;
    private String[] letters = { "#", "A", "B", "C",  "D", "E", "F", "G",
			"H","I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
			"U", "V", "W", "X", "Y", "Z"  };
	
    private Paint   paint   = new Paint();
    //选中的字母
    int choose = -1;

    private Context mContext;
    private TextView selectLetterTv;

    public QuickAlphabeticBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
    }

    public QuickAlphabeticBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public QuickAlphabeticBar(Context context) {
        super(context);
        this.mContext = context;
    }
    

    public void init(Activity ctx) {
        // The calling activity's layout must contain tv_select_letter. The view stays hidden until
        // a press.
        selectLetterTv = (TextView) ctx.findViewById(R.id.tv_select_letter);
        selectLetterTv.setVisibility(View.INVISIBLE);
    	mHandler = new Handler();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        int  height = getHeight();//获取对应高度
        int  width  = getWidth();//获取对应宽度
        // With a height of 540 px each label gets 540 / 27 = 20 px. Integer division drops any
        // remainder at the bottom.
        int  perLetterHeight = height / letters.length;//得到单个字母的高度
        
        // The paint is set up from scratch on each pass, because reset() at the end of the loop
        // clears it. This keeps the highlight colour and fake bold from spilling onto later
        // labels.
        for (int i = 0; i < letters.length; i++) {
            // 设置字体颜色
            paint.setColor(Color.parseColor("#0098D9"));

            // 设置字体大小
            paint.setTextSize(AppUtils.spToPx(mContext, 10.0F));
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            // 抗锯齿
            paint.setAntiAlias(true);
            
            if(i == choose)
            {
               paint.setColor(Color.parseColor("#00BFFF"));
               paint.setFakeBoldText(true);
            }
            //定位置
            float xPos = width / 2 - paint.measureText(letters[i]) / 2;
            // Baseline at the bottom of each slot: with 20 px slots, "#" sits at 20 and "Z" (i =
            // 26) at 540.
            float yPos = perLetterHeight * i + perLetterHeight;
            canvas.drawText(letters[i], xPos, yPos, paint);
            paint.reset();//重置画笔以便重复使用

        }
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	
        final int action = event.getAction();
        final float y = event.getY();//获取y坐标
        final int oldChoose = choose;
        // With mHight 540 each slot is 20, so y = 95 gives 4.75, truncated to 4, which is "D".
        final int  c = (int) (y / (mHight /  letters.length));//获取触摸焦点是哪个字母
        
        // Skips lookup for touches past the last slot, for example y beyond mHight while dragging.
        if(c > -1 && c < letters.length){//防止越界
            String key = letters[c];
            if (alphaIndexer.containsKey(key)) {
                int pos = alphaIndexer.get(key);
            	// Header views shift list rows, so position 5 with one header selects row 6.
            	if (listView.getHeaderViewsCount() > 0) {//有列表头时
                	listView.setSelectionFromTop(pos +  listView.getHeaderViewsCount(), 0);
            	}else{//否则不用
                    listView.setSelectionFromTop(pos, 0);
            	}
            	selectLetterTv.setText(letters[c]);
            }
        }
        switch(action)
        {
           case MotionEvent.ACTION_DOWN://按下
        	   
        	   // On press and drag the highlight moves only when the slot changes, to avoid
        	   // needless redraws.
        	   if(oldChoose != c)
                  {
                      if(c > 0 && c <  letters.length){
                          choose = c;
                          invalidate();//刷新画布
                       }
                      
                  }
                if (null != mHandler) {
                	// The show is posted rather than done directly, so the visibility change runs
                	// later on the handler's thread.
                	mHandler.post(new Runnable() {
                        public void run() {
                        	if (null != selectLetterTv && selectLetterTv.getVisibility() == View.INVISIBLE) {
                        		selectLetterTv.setVisibility(View.VISIBLE);
                        	}
                        }
                    });
    			}

               break;
           case MotionEvent.ACTION_MOVE:
               if(oldChoose != c)
               {
                   if(c > 0 && c <  letters.length){
                       choose = c;
                       invalidate();//刷新画布
                   }
               }                   
               break;
           case MotionEvent.ACTION_UP://抬起
                // Release clears the highlight index and hides the floating letter.
                choose = -1;
                if (null != mHandler) {
                	mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							if(null != selectLetterTv && selectLetterTv.getVisibility() == View.VISIBLE)
							{
								selectLetterTv.setVisibility(View.INVISIBLE);
							}
						}
					});
				}
               break;
        }
        // Returns the ImageButton handling, so normal press and click behaviour still applies.
        return super.onTouchEvent(event);
    }

    /**
     * Must be set before the first touch, or containsKey fails.
     */
    public void setAlphaIndexer(HashMap<String, Integer> alphaIndexer) {
		this.alphaIndexer = alphaIndexer;
	}

	public void setHight(float mHight) {
		this.mHight = mHight;
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}
	
}
