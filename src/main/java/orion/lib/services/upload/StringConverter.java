/*
 * Retrofit converter that returns response bodies as plain text, with each line ended by the
 * platform line separator.
 */
package orion.lib.services.upload;

import app.ui.nowplaying.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;

import retrofit.converter.ConversionException;
import retrofit.converter.Converter;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;

public class StringConverter implements Converter {

    /**
     * A read error is logged and null is returned instead of a ConversionException, so the success
     * callback then receives a null body.
     */
    public Object fromBody(TypedInput body, Type type) throws ConversionException {
        String text=null;
        try {
            text = readStream(body.in());
        } catch (IOException e) {
            Logger.d("IOException:"+e);
        }

        return text;
    }

    @Override
    public TypedOutput toBody(Object object) {
        return null;
    }

    public static String readStream(InputStream is) throws IOException {
        // Decodes with the platform's default charset.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder out = new StringBuilder();
        String newLine = System.getProperty("line.separator");
        String line;
        while ((line = reader.readLine()) != null) {
            out.append(line);
            // The separator is appended after every line, including the last, so "a\r\nb" comes
            // back as "a", separator, "b", separator.
            out.append(newLine);
        }
        return out.toString();
    }
}
