/*
 * Marks a parser as handling JSON responses and only re-declares the two abstract methods of
 * JsonParser.
 */
package app.ad.parser;

import android.content.Context;

import java.io.InputStream;

public abstract class JsonResponseParser extends JsonParser {
    @Override
    public abstract boolean doParser(Context context, InputStream response) throws Exception;

    @Override
    public abstract Object getResult();
}
