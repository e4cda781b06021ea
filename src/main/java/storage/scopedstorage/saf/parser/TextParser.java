/*
 * Reads the text at a Uri line by line through the ContentResolver and returns it, or null if
 * opening or reading throws.
 */
package storage.scopedstorage.saf.parser;

import android.content.ContentResolver;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Objects;

public class TextParser extends BaseParser<String> {
    public TextParser(ContentResolver resolver) {
        super(resolver);
    }

    @Override
    public String parse(Uri uri) {
        StringBuilder stringBuilder = new StringBuilder();
        try (InputStream inputStream =
                     resolver.openInputStream(uri);
             BufferedReader reader = new BufferedReader(
                     new InputStreamReader(Objects.requireNonNull(inputStream)))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine drops each line terminator and a '\n' is appended, so "a\r\nb" becomes
                // "a\nb\n" and empty content gives "".
                stringBuilder.append(line).append('\n');
            }

            return stringBuilder.toString();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
