/*
 * Decodes the image at a Uri into a Bitmap. It opens a read-only file descriptor through the
 * ContentResolver and hands it to BitmapFactory. It returns null if opening or closing throws
 * IOException, and also when BitmapFactory cannot decode the data.
 */
package storage.scopedstorage.saf.parser;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.FileDescriptor;
import java.io.IOException;

public class BitmapParser extends BaseParser<Bitmap> {
    public BitmapParser(ContentResolver resolver) {
        super(resolver);
    }

    @Override
    public Bitmap parse(Uri uri) {
        try {
            ParcelFileDescriptor parcelFileDescriptor =
                    resolver.openFileDescriptor(uri, "r");
            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
            Bitmap bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor);
            // Closing is safe here because the decoded Bitmap no longer needs the descriptor.
            parcelFileDescriptor.close();
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }
}
