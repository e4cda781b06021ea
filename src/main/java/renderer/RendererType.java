/*
 * Integer codes for two renderer kinds: album is 1 and photo is 2.
 */
package renderer;

public class RendererType {

    public static final int  ALBUM = 1;
    public static final int PHOTO = 2;
}
