/*
 * Configures a POST request whose response is parsed by PkgInfoParser, so getResult yields a
 * PkgResponse after a parse.
 */
package app.ad.request;

import android.content.Context;
import android.os.Message;

import com.mmc.man.data.AdData;

import app.ad.parser.PkgInfoParser;

public class PkgInfoRequest extends NetworkRequest {
    public PkgInfoRequest(Context context, String url, Message msg, AdData ad) {
        setContext(context);
        setMethod("POST");
        setAdData(ad);
        setMsg(msg);
        setUrl(url);
        setParser(new PkgInfoParser());
    }
}
