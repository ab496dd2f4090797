package com.jalrodex.yunkuaichong.config;

import java.util.HashMap;

/**
 * The user's feature switches from dict/getPermissions.do, by code ("11" withdraw, "12"/"21"
 * recharge, "13" normal account, "22" discount account, "31" coins, "41" certification and pass
 * card, "51" linked accounts, "61"/"62" invoice types, "63" invoices). A switch is on when its
 * value is "1".
 */
public class FeatureSwitch {
	private static HashMap<String, String> menus = new HashMap<String, String>();

	public static boolean isEnabled(String code) {
		return "1".equals(menus.get(code));
	}

	public static void saveMenus(HashMap<String, String> newMenus) {
		menus = newMenus != null ? newMenus : new HashMap<String, String>();
	}

	public static void reset() {
		menus = new HashMap<String, String>();
	}
}
