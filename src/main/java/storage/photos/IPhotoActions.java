/*
 * Declares three intent factories: capture into a given output document, a picker, and viewing a
 * document under a MIME type.
 */
package storage.photos;

import android.content.Intent;

import storage.scopedstorage.saf.document.DocumentFileWrapper;

public interface IPhotoActions {

    Intent startCapture(DocumentFileWrapper output);

    Intent startPicker();

    /**
     * Open a photo using intent.
     */

    Intent view(String mimeType, DocumentFileWrapper uri) throws Exception;
}
