/*
 * Asks for one page of the more-games list through buildParams with kkk and game_list, and setPage
 * stores which page to ask for.
 */
package base.sdk.core.lib.request;

import android.content.Context;

import com.veldeza.game.common.sdk.request.BaseRequestParams;

import java.util.Map;

/**
 * One page of the more-games list (ct=kkk, ac=game_list): the answer holds page, totalPage and
 * list (each game: big_logo, small_logo, game_name, slogan_desc, location_desc, download_url,
 * download_type, game_type).
 */
public class GameListRequest extends BaseRequestParams {

    public void setPage(int page) {
        put("page", page);
    }

    @Override
    protected Map<String, String> makeParams(Context context) {
        return buildParams(context, "kkk", "game_list");
    }
}
