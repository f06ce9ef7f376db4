/*
 * Creates the platform's attribution builder for web source registration from a list of source
 * parameters and the top-level origin URI.
 */
package unnamed;

import android.adservices.measurement.WebSourceParams;
import android.adservices.measurement.WebSourceRegistrationRequest;
import android.net.Uri;

import java.util.List;

public abstract class WebSourceRequestFactory {
    public static WebSourceRegistrationRequest.Builder createBuilder(List<WebSourceParams> webSourceParamsList, Uri topOriginUri) {
        return new WebSourceRegistrationRequest.Builder(webSourceParamsList, topOriginUri);
    }
}
