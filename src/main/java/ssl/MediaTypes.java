/*
 * Holds a shared OkHttp MediaType, parsed from a looked-up string at class load.
 */
package ssl;

import okhttp3.MediaType;

import strings.StringLookup;

public class MediaTypes {
    public static MediaType mediaType = MediaType
            .parse(StringLookup.lookup(142));
}
