/*
 * Turns each of three JSON arrays into a list of MenuBean, keeping the array order. All three
 * public methods share one private parser, so the arrays must have the same shape.
 */
package game.sdk.core.impl.util;

import com.veldeza.game.kkk.entity.MenuBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The KKK menus of the init (one_menu_cfg: the menu's tabs, two_menu_cfg: the player platform's
 * entries, share_cfg: the share channels), each an array of {id, name}, in the server's order.
 */
public class MenuParser {

    /**
     * The three entry points differ only in name, which keeps the call sites readable.
     */
    public static ArrayList<MenuBean> parseOneMenus(JSONArray array) throws JSONException {
        return parse(array);
    }

    public static ArrayList<MenuBean> parseTwoMenus(JSONArray array) throws JSONException {
        return parse(array);
    }

    public static ArrayList<MenuBean> parseShareMenus(JSONArray array) throws JSONException {
        return parse(array);
    }

    /**
     * An empty array gives an empty list. If any element lacks an integer id or a string name,
     * getInt or getString throws and no partial list is returned. Duplicate ids are kept as
     * separate entries.
     */
    private static ArrayList<MenuBean> parse(JSONArray array) throws JSONException {
        ArrayList<MenuBean> menus = new ArrayList<MenuBean>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            MenuBean menu = new MenuBean();
            menu.setId(item.getInt("id"));
            menu.setName(item.getString("name"));
            menus.add(menu);
        }
        return menus;
    }
}
