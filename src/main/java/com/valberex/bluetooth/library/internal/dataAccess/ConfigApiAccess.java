/*
 * Talks to the configuration backend through a DefaultApi service built from one ApiClient. It
 * downloads a device's Bluetooth config and turns it into a CMBTConfigImp, fetches firmware update
 * info, and uploads base64 data. Downloads and update queries pass through RetryHandler, which
 * retries only socket timeouts. setApiKey swaps the single default authorization and rebuilds the
 * service. The logger is set only through inject, so inject must run before any method that logs.
 */
package com.valberex.bluetooth.library.internal.dataAccess;

import com.valberex.ApiClient;
import com.valberex.api.DefaultApi;
import com.valberex.auth.ApiKeyAuth;
import com.valberex.bluetooth.library.CMBTService;
import com.valberex.bluetooth.library.internal.system.CMBTLogger;
import com.valberex.bluetooth.library.internal.system.Injectable;
import com.valberex.bluetooth.library.internal.system.injection.AppComponent;
import com.valberex.bluetooth.library.internal.types.DeviceInfo;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.swagger.client.model.VehicleUpdateRequest;

import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import retrofit2.HttpException;

public class ConfigApiAccess implements Injectable<AppComponent> {

    /**
     * Key under which the one API key authorization is stored, so setApiKey can remove the old
     * entry before adding the new one.
     */
    private static final String DEFAULT_AUTH_NAME = "default";

    @Inject
    CMBTLogger logger;

    private final ApiClient client = new ApiClient();
    private DefaultApi api;

    public ConfigApiAccess() {
        // Builds the service up front so the api field is usable even before any key is set.
        createService();
    }

    public Completable uploadData(String moduleSerial, String body) {

        logger.debugExternal("DTC Uploading Data");

        // The completion log runs only once the returned Completable is subscribed and the upload
        // finishes.
        return api.postDataBase64(moduleSerial, body).doOnComplete(() -> logger.debugExternal("UPLOAD COMPLETE"));
    }

    private void createService() {
        api = client.createService(DefaultApi.class);
    }

    public void setApiKey(String apiKey) {
        // The key is sent in the X-CM-Api-Key request header.
        ApiKeyAuth apiKeyAuth = new ApiKeyAuth("header", "X-CM-Api-Key");
        apiKeyAuth.setApiKey(apiKey);

        this.client.getApiAuthorizations().remove(DEFAULT_AUTH_NAME);
        this.client.addAuthorization(DEFAULT_AUTH_NAME, apiKeyAuth);

        // The service is rebuilt after the authorization changes, so later requests go through a
        // service created with the new key in place.
        createService();
    }

    @Override
    public void inject(AppComponent component) {
        component.inject(this);
    }

    public Observable<CMBTConfigImp> downloadConfig(String moduleSerial, int fmType, int stmVersion, int nrfVersion) {
        // Numeric arguments are sent as their decimal strings; for example, fmType 2 becomes "2".
        return api.query(moduleSerial, String.valueOf(fmType), String.valueOf(stmVersion), String.valueOf(nrfVersion))
                .retryWhen(new RetryHandler())
                .flatMap(bluetoothConfig -> {

                    // A null body is turned into a parsing error rather than an empty config.
                    if (bluetoothConfig == null) {
                        return Observable.error(new CMBTService.CMBTParsingConfigError("No config file returned by server"));
                    }

                    return Observable.just(new CMBTConfigImp(bluetoothConfig, moduleSerial));

                });
    }

    private Observable<VehicleUpdateRequest> getUpdateInfo(String moduleSerial, int fmType, int stmVersion, int nrfBlVersion, int nrfAppVersion) {

        // The app version goes into bleVersion, while the bootloader version is set separately
        // below as bleBootloaderVersion.
        VehicleUpdateRequest update = new VehicleUpdateRequest()
                .firmwareType(fmType)
                .stmVersion(stmVersion)
                .bleVersion(nrfAppVersion);
        update.setBleBootloaderVersion(nrfBlVersion);

        return api.update(moduleSerial, update)
                .retryWhen(new RetryHandler())
                .flatMap(vehicleUpdateRequest -> {

                    if (vehicleUpdateRequest == null) {
                        return Observable.error(new CMBTService.CMBTParsingConfigError("No startDeviceUpdate info"));
                    }
                    return Observable.just(vehicleUpdateRequest);

                });
    }

    public Observable<VehicleUpdateRequest> getUpdateInfo(DeviceInfo info) {

        logger.debugExternal("getUpdateInfo " + info);
        // The address is lowercased before use as the module serial, and the request runs on the
        // IO scheduler.
        return getUpdateInfo(info.address.toLowerCase(), info.fmType, info.stmVersion, info.nrfBlVersion, info.btleVersion)
                .subscribeOn(Schedulers.io())
                .doOnNext(updateRequest -> logger.debugExternal("getUpdateInfo returned " + updateRequest))
                .doOnError(error -> {
                    String msg = error.toString();
                    if (error instanceof HttpException) {
                        // For HTTP failures the device info is added to the log, so the failing
                        // request can be traced.
                        msg = "HttpException : " + error.toString() + "\nFor config : " + info;
                    }
                    logger.errorExternal("Error Getting Config From Backend : " + msg);

                })
                .onErrorResumeNext((Throwable throwable) -> Observable.error(new CMBTService.CMBTParsingConfigError(""))
                );
    }

    private static class RetryHandler implements io.reactivex.functions.Function<Observable<Throwable>, ObservableSource<?>> {

        @Override
        public ObservableSource<?> apply(Observable<Throwable> observable) {

            return observable
                    .flatMap(new Function<Throwable, ObservableSource<?>>() {

                        // Retry state lives in this inner function, created anew on each apply
                        // call, so the count starts from zero for each retried stream.
                        final int maxRetries = 3;
                        final int retryDelayMillis = 5000;
                        int retryCount = 0;

                        @Override
                        public ObservableSource<?> apply(Throwable throwable) {

                            // With maxRetries 3, the pre-increment lets timeouts 1 and 2 wait 5000
                            // ms each and resubscribe, while the third timeout is passed on. Any
                            // other error is passed on at once without touching the count, so a
                            // request is tried at most three times.
                            if (throwable instanceof SocketTimeoutException && ++retryCount < maxRetries) {
                                return Observable.timer(retryDelayMillis, TimeUnit.MILLISECONDS);
                            }

                            return Observable.error(throwable);
                        }
                    });
        }
    }

}
