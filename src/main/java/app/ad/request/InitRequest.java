/*
 * Configures a POST request whose response is parsed by InitInfoParser, so getResult yields an
 * InitInfo after a parse.
 */
package app.ad.request;

import android.content.Context;
import android.os.Message;

import com.mmc.man.data.AdData;

import app.ad.parser.InitInfoParser;

public class InitRequest extends NetworkRequest {
    public InitRequest(Context context, String url, Message msg, AdData ad) {
        setContext(context);
        setMethod("POST");
        setAdData(ad);
        setMsg(msg);
        setUrl(url);
        setParser(new InitInfoParser());
    }
}
