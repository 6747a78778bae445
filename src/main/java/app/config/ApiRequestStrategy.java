/*
 * Builds and sends three JSON API requests: a debit, a B2B pay and an availability check. init
 * must run first, because it stores the factory and gets the HTTP client that every request method
 * uses. Each request method resolves a URL and fills a body object from the factory with the
 * request data and an optional sdkContext. It then serializes the body and passes the caller's
 * header map to RequestHeaders.addHeaders. The callback it gives there sends the URL, final
 * headers and body through the client, and results return through the listener or callback passed
 * in.
 */
package app.config;

import com.valdano.intent.sdk.api.AvailabilityCheckRequest;
import com.valdano.intent.sdk.api.B2BPGRequest;
import com.valdano.intent.sdk.api.TransactionRequest;
import com.valdano.intent.sdk.core.ObjectFactoryInitializationStrategy;

import app.otp.state.DebitRequestBody;
import app.otp.state.PhonePeContext;
import app.otp.state.AvailabilityCheckRequestBody;
import state.B2bPayRequestBody;

import java.util.HashSet;

import raldario.ApiHosts;
import raldario.ApiResultListener;
import com.valdano.intent.sdk.api.CheckPhonePeAvailabilityInternalCallback;
import raldario.HttpClientProvider;
import raldario.HttpClient;
import raldario.RequestHeaders;

import base.JsonParser;
import base.SdkContext;

import sdk.core.ObjectFactory;

import app.payment.ApiUrlBuilder;
import payment.BooleanHelper;
import app.payment.DeviceInfoProvider;

public final class ApiRequestStrategy implements ObjectFactoryInitializationStrategy {

    /**
     * Set only by init; a request method called before init would dereference null here and in
     * objectFactory.
     */
    public HttpClient requestExecutor;

    public ObjectFactory objectFactory;

    @Override // com.valdano.intent.sdk.core.ObjectFactoryInitializationStrategy
    public void init(ObjectFactory objectFactory, ObjectFactory.InitParams config) {
        this.requestExecutor = HttpClientProvider.getHttpClient(objectFactory);
        objectFactory.get(DeviceInfoProvider.class);
        this.objectFactory = objectFactory;
    }

    @Override // com.valdano.intent.sdk.core.ObjectFactoryInitializationStrategy
    public boolean isCachingAllowed() {
        return true;
    }

    public void debit(TransactionRequest transactionRequest, SdkContext sdkContext, ApiResultListener apiResultListener) {
        String apiUrl = transactionRequest.getApiUrl();
        // A null or empty path falls back to the default debit path, whereas payB2B only checks
        // null, so an empty path there stays empty.
        if (apiUrl == null || apiUrl.isEmpty()) {
            apiUrl = "/v4/debit";
        }
        boolean isSimulator = BooleanHelper.toPrimitive((Boolean) this.objectFactory.get("com.valdano.android.sdk.isSimulator"));
        boolean isSimulatorStage = BooleanHelper.toPrimitive((Boolean) this.objectFactory.get("com.valdano.android.sdk.isSimulatorStage"));
        boolean isUat = BooleanHelper.toPrimitive((Boolean) this.objectFactory.get("com.valdano.android.sdk.isUAT"));
        HashSet hosts = ApiHosts.hosts;
        // The UAT flag picks the UAT host, otherwise production; either simulator flag below
        // replaces this choice.
        String baseUrl = isUat ? ApiHosts.Environment.UAT.baseUrl : ApiHosts.Environment.PRODUCTION.baseUrl;
        if (isSimulator || isSimulatorStage) {
            // Simulator builds go through the sandbox path of the simulator host
            String simulatorUrl = isSimulatorStage ? ApiHosts.Environment.SIMULATOR_STAGE.baseUrl : ApiHosts.Environment.SIMULATOR.baseUrl;
            // Stage wins when both simulator flags are set; for example, with isSimulatorStage
            // true and the default path, the URL becomes the simulator-stage host followed by
            // /apis/pg-sandbox/v4/debit.
            baseUrl = simulatorUrl + "/apis/pg-sandbox";
        }
        final String url = baseUrl + apiUrl;
        JsonParser body = this.objectFactory.get(DebitRequestBody.class);
        final String data = transactionRequest.getData();
        // When there is no data, the request field is left out of the body rather than set to
        // null.
        if (data != null) {
            body.put("request", data);
        }
        if (sdkContext != null) {
            body.put("sdkContext", sdkContext.toJsonObject());
        }
        final String jsonString = body.toJsonString();
        // The request is only sent when addHeaders calls the callback with the header map it
        // builds.
        RequestHeaders.addHeaders(this.objectFactory, transactionRequest.getHeaderMap(),
                map -> requestExecutor.execute(url, map, jsonString, apiResultListener));
    }

    public void payB2B(B2BPGRequest b2BPGRequest, SdkContext sdkContext, ApiResultListener apiResultListener) {
        String apiUrl = b2BPGRequest.getApiUrl();
        if (apiUrl == null) {
            apiUrl = "/pg/v1/pay";
        }
        // Unlike debit, the host is not chosen from the environment flags here; ApiUrlBuilder
        // builds it with the /apis/hermes prefix.
        final String url = ApiUrlBuilder.buildApiUrl(this.objectFactory, "/apis/hermes", apiUrl);
        JsonParser body = this.objectFactory.get(B2bPayRequestBody.class);
        final String data = b2BPGRequest.getData();
        if (data != null) {
            body.put("request", data);
        }
        if (sdkContext != null) {
            body.put("sdkContext", sdkContext.toJsonObject());
        }
        final String jsonString = body.toJsonString();
        RequestHeaders.addHeaders(this.objectFactory, b2BPGRequest.getHeaderMap(),
                map -> requestExecutor.execute(url, map, jsonString, apiResultListener));
    }

    public void checkAvailability(AvailabilityCheckRequest availabilityCheckRequest, SdkContext sdkContext, PhonePeContext phonePeContext, CheckPhonePeAvailabilityInternalCallback availabilityListener) {
        boolean isUat = BooleanHelper.toPrimitive((Boolean) this.objectFactory.get("com.valdano.android.sdk.isUAT"));
        HashSet hosts = ApiHosts.hosts;
        String baseUrl = isUat ? ApiHosts.Environment.UAT.baseUrl : ApiHosts.Environment.PRODUCTION.baseUrl;
        // Only the UAT flag is read, so simulator builds still check availability against the UAT
        // or production host.
        final String url = baseUrl + "/v3/availabilitycheck";
        JsonParser body = this.objectFactory.get(AvailabilityCheckRequestBody.class);
        final String data = availabilityCheckRequest.getData();
        if (data != null) {
            body.put("request", data);
        }
        if (sdkContext != null) {
            body.put("sdkContext", sdkContext.toJsonObject());
        }
        // The "phonePeContext" field is added only when a context is given.
        if (phonePeContext != null) {
            body.put("phonePeContext", phonePeContext.toJsonObject());
        }
        final String jsonString = body.toJsonString();
        // This uses the client's checkAvailability instead of execute, so the result goes to the
        // availability callback rather than an ApiResultListener.
        RequestHeaders.addHeaders(this.objectFactory, availabilityCheckRequest.getHeaderMap(),
                map -> requestExecutor.checkAvailability(url, map, jsonString, availabilityListener));
    }
}
