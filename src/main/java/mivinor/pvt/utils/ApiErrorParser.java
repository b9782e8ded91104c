/*
 * Turns a Retrofit error into a single toast chosen by the error's kind. HTTP errors try to show
 * the server's error text from the response body, network and unexpected errors show fixed
 * messages, and conversion errors show the exception's own message.
 */
package mivinor.pvt.utils;

import android.content.Context;

import mivinor.pvt.R;
import mivinor.pvt.api.data.Ok;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class ApiErrorParser {

    public static void toastError(Context context, RetrofitError err) {
        if(err == null) {
            Ui.toast(context, R.string.api_error_parser_null_error);
        }
        else if(err.getKind() == RetrofitError.Kind.HTTP) {
            Response resp = err.getResponse();
            if(resp == null) {
                Ui.toast(context, R.string.api_error_parser_server_error);
            } else {
                try {
                    // getBodyAs converts the error body into Ok. A null result means the body was
                    // empty, and a conversion failure throws, landing in the catch below, where
                    // only the status code is shown.
                    Ok error = ((Ok) err.getBodyAs(Ok.class));
                    if(error == null) {
                        // This means the error body is empty.
                        Ui.toast(context, R.string.api_error_parser_error_id, resp.getStatus());
                    } else {
                        // This case we can get a parsed error msg.
                        Ui.toast(context, R.string.api_error_parser_error, error.error);
                    }
                }
                catch(Exception e) {
                    // This means the error body could not be parsed.
                    Ui.toast(context, R.string.api_error_parser_error_response, resp.getStatus());
                }
            }
        }
        else if(err.getKind() == RetrofitError.Kind.NETWORK) {
            Ui.toast(context, R.string.api_error_parser_network_error);
        }
        else if(err.getKind() == RetrofitError.Kind.CONVERSION) {
            // This is shown as is, without a string resource, so this text is not localized.
            Ui.toast(context, err.getMessage());
        }
        else {
            Ui.toast(context, R.string.api_error_parser_unexpected_network_error);
        }
    }
}
