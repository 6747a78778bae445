package app.flow.parse;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedHashMap;
import java.util.Map;

/// What the payment screen needs to start a V2 payment: the merchant token, the payment mode JSON,
/// the payment mode type and the merchant's own request headers.
public final class B2bPgV2RequestInternal implements Parcelable {
    private final String token;
    private final String paymentDetails;
    private final String paymentModeType;
    /**
     * Must not be null: writeToParcel calls size() on it.
     */
    private final Map<String, String> headers;

    public B2bPgV2RequestInternal(String token, String paymentDetails, String paymentModeType, Map<String, String> headers) {
        this.token = token;
        this.paymentDetails = paymentDetails;
        this.paymentModeType = paymentModeType;
        // The map is stored as given, not copied, so later changes to it show in getHeaders and in
        // what is parceled.
        this.headers = headers;
    }

    public String getToken() {
        return token;
    }

    public String getPaymentDetails() {
        return paymentDetails;
    }

    public String getPaymentModeType() {
        return paymentModeType;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public int describeContents() {
        // Nothing written holds a file descriptor, so no flags are reported.
        return 0;
    }

    /// The field order here must match CREATOR; the headers follow as a count and pairs, in
    /// their iteration order.
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(token);
        parcel.writeString(paymentDetails);
        parcel.writeString(paymentModeType);
        // The count tells CREATOR how many key and value pairs to read back.
        parcel.writeInt(headers.size());
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            parcel.writeString(entry.getKey());
            parcel.writeString(entry.getValue());
        }
    }

    public static final Creator<B2bPgV2RequestInternal> CREATOR = new Creator<B2bPgV2RequestInternal>() {
        @Override
        public B2bPgV2RequestInternal createFromParcel(Parcel parcel) {
            String token = parcel.readString();
            String paymentDetails = parcel.readString();
            String paymentModeType = parcel.readString();
            int size = parcel.readInt();
            // LinkedHashMap keeps the headers in the order they were written. For example, a map
            // written as b then a is rebuilt as b then a.
            Map<String, String> headers = new LinkedHashMap<>();
            for (int i = 0; i < size; i++) {
                headers.put(parcel.readString(), parcel.readString());
            }
            return new B2bPgV2RequestInternal(token, paymentDetails, paymentModeType, headers);
        }

        @Override
        public B2bPgV2RequestInternal[] newArray(int size) {
            return new B2bPgV2RequestInternal[size];
        }
    };
}
