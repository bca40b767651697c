/*
 * Pulls recorded data frames from a Bluetooth module and pushes them to a cloud API in two
 * separate flows. startCollectingData writes the clock to the module and reads a register. It then
 * streams frames assembled by getDataFrames from register notifications, stores each one and
 * reports progress in batches of FRAME_CHUNK_SIZE. getDataFrames drives the device with register
 * writes: a request on subscribe, a re-request after a short frame, a next-request after each
 * non-final frame and a confirmation after the last. upload later reads stored frames for a serial
 * number, sends them one at a time as Base64, then drops the stored frames, while side-effect
 * subscriptions collect in the shared disposables.
 */
package com.valberex.bluetooth.library.internal.repository;

import com.valberex.bluetooth.library.internal.dataAccess.CMBTAccess;
import com.valberex.bluetooth.library.internal.dataAccess.CMBTAccess.OperationType;
import com.valberex.bluetooth.library.internal.dataAccess.CMBTAccess.ServiceType;
import com.valberex.bluetooth.library.internal.dataAccess.CMBTAccessImp;
import com.valberex.bluetooth.library.internal.dataAccess.ConfigApiAccess;
import com.valberex.bluetooth.library.internal.dataAccess.DataStoreAccess;
import com.valberex.bluetooth.library.internal.system.CMBTLogger;
import com.valberex.bluetooth.library.internal.system.Injectable;
import com.valberex.bluetooth.library.internal.system.injection.AppComponent;
import com.valberex.bluetooth.library.internal.types.RegistryEntry;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.inject.Inject;

import static com.valberex.bluetooth.library.internal.system.CMInternalConstants.UUID_CHARACTERISTIC_REGISTER;
import static com.valberex.bluetooth.library.internal.system.CMInternalConstants.UUID_CHARACTERISTIC_REGISTER_ID;
import static com.valberex.bluetooth.library.internal.system.CMInternalConstants.UUID_CHARACTERISTIC_REGISTER_NOTIFIER;
import static com.valberex.bluetooth.library.internal.system.Util.bytesToHex;
import static com.valberex.bluetooth.library.internal.system.Util.calculateLongValueFromByteBuffer;
import static com.valberex.bluetooth.library.internal.system.Util.hexStringToByteArray;

public class DataToCloudRepositoryImp implements Injectable<AppComponent>, DataToCloudRepository {


    /**
     * Seconds allowed between two emissions in startCollectingData; RxJava's timeout measures the
     * gap before each next item, not the whole run, so a long but steady download does not trip
     * it.
     */
    static private final long DTC_MODULE_NOT_RESPONDING_TIMEOUT = 60;
    /**
     * Used twice: as the batch size of the progress lists in startCollectingData and as the count
     * passed to getModuleFrames in upload.
     */
    static final private int FRAME_CHUNK_SIZE = 3;

    @Inject
    PropertyRepository propertyRepository;
    @Inject
    CMBTAccess cmbtAccess;
    @Inject
    CMBTLogger logger;
    @Inject
    ConfigApiAccess configApiAccess;
    @Inject
    DataStoreAccess dataStoreAccess;

    /**
     * Holds subscriptions started as side effects by getAllDataFrames, the checksum retry and
     * getData; disposing a stream returned by this class does not reach them.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * The same object as cmbtAccess, cast once in inject so getData can reach
     * dataCharacteristicUpdated; it is null until inject runs.
     */
    private CMBTAccessImp cmbtAccessImp;

    @Override
    public void inject(AppComponent component) {
        component.inject(this);
        cmbtAccessImp = (CMBTAccessImp) cmbtAccess;
    }

    /**
     * Emits a list of TRUE values per FRAME_CHUNK_SIZE frames stored, e.g. seven frames give
     * [T,T,T], [T,T,T], [T]; buffer flushes the short last list on completion, and each TRUE
     * stands for one frame passed to storeData.
     */
    @Override
    public Observable<List<Boolean>> startCollectingData(final String deviceSerialNumber, final int os) {

        // set time, then check more data, then get frames

        return setTime()
            .doOnNext(new Consumer<byte[]>() {
                @Override
                public void accept(byte[] bytes) throws Exception {
                    logger.debugExternal("DTC Time set");
                }
            })
            .flatMap(new Function<byte[], ObservableSource<? extends Boolean>>() {
                @Override
                public ObservableSource<? extends Boolean> apply(byte[] bytes) throws Exception {
                    // The write response from setTime is only a trigger; its bytes are ignored.
                    return checkMoreData();
                }
            })
            .flatMap(new Function<Boolean, ObservableSource<? extends List<ModuleFrame>>>() {
                @Override
                public ObservableSource<? extends List<ModuleFrame>> apply(Boolean moreData) throws Exception {
                    // getAllDataFrames runs whatever checkMoreData returned; the Boolean only
                    // orders this call after the register read.
                    return getAllDataFrames(deviceSerialNumber, os);
                }
            })
            .doOnNext(new Consumer<List<ModuleFrame>>() {
                @Override
                public void accept(List<ModuleFrame> moduleFrames) throws Exception {
                    logger.debugExternal("DTC getAllDataFrames emitted " + moduleFrames);
                }
            })
            .timeout(DTC_MODULE_NOT_RESPONDING_TIMEOUT, TimeUnit.SECONDS)
            .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends List<ModuleFrame>>>() {
                @Override
                public ObservableSource<? extends List<ModuleFrame>> apply(Throwable throwable) throws Exception {
                    // A timeout becomes an empty list and a normal completion, so the caller sees
                    // the stream end and buffer flushes its partial batch; every other error
                    // passes through unchanged.
                    if (throwable instanceof TimeoutException){
                         return Observable.just(new ArrayList<ModuleFrame>());
                    }
                    return Observable.error(throwable);
                }
            })
            .flatMapIterable(new Function<List<ModuleFrame>, Iterable<ModuleFrame>>() {
                @Override
                public Iterable<ModuleFrame> apply(List<ModuleFrame> moduleFrames) throws Exception {
                    return moduleFrames;
                }
            })
            .observeOn(Schedulers.io())
            .doOnNext(new Consumer<ModuleFrame>() {
                @Override
                public void accept(ModuleFrame moduleFrame) throws Exception {
                    // Only the store call matters here; the Observable returned by storeData is
                    // never subscribed.
                    storeData(moduleFrame);
                }
            })
            .doOnNext(new Consumer<ModuleFrame>() {
                @Override
                public void accept(ModuleFrame moduleFrame) throws Exception {
                    logger.debugExternal("DTC stored Data ");
                }
            })
            .map(new Function<ModuleFrame, Boolean>() {
                @Override
                public Boolean apply(ModuleFrame moduleFrame) throws Exception {
                    return Boolean.TRUE;
                }
            })
            .buffer(FRAME_CHUNK_SIZE)
            ;

    }


    /**
     * Completes only after every fetched frame has been sent in order and dropModuleFrames has
     * completed; an upload error ends the Completable before the drop, so the stored frames
     * remain.
     */
    @Override
    public Completable upload(final String deviceSerialNumber) {
        logger.debugExternal("DTC Getting frames for " + deviceSerialNumber);

        return Observable.just(1)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .flatMap(new Function<Integer, ObservableSource<? extends List<ModuleFrame>>>() {
                @Override
                public ObservableSource<? extends List<ModuleFrame>> apply(Integer integer) throws Exception {
                    // The query gets FRAME_CHUNK_SIZE along with the serial number; whatever list
                    // it yields is flattened into single frames below.
                    return dataStoreAccess.getModuleFrames(deviceSerialNumber, FRAME_CHUNK_SIZE).toObservable();
                }
            })
            .doOnNext(new Consumer<List<ModuleFrame>>() {
                @Override
                public void accept(List<ModuleFrame> moduleFrames) throws Exception {
                    logger.debugInternal("DTC got " + moduleFrames.size()  + " frames (" + countBytes(moduleFrames) + " bytes)");
                }
            })
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .flatMapIterable(new Function<List<ModuleFrame>, Iterable<ModuleFrame>>() {
                @Override
                public Iterable<ModuleFrame> apply(List<ModuleFrame> moduleFrames) throws Exception {
                    return moduleFrames;
                }
            })
            .delay(1, TimeUnit.SECONDS)
            .concatMap(new Function<ModuleFrame, Observable<? extends Boolean>>() {
                @Override
                public Observable<? extends Boolean> apply(ModuleFrame moduleFrame) throws Exception {
                    return uploadData(deviceSerialNumber, moduleFrame);
                }
            })
            .doOnNext(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean o) throws Exception {
                    logger.debugExternal("DTC UPLOAD frame");
                }
            })
            .toList()
            .flatMapCompletable(new Function<List<Boolean>, CompletableSource>() {
                @Override
                public CompletableSource apply(List<Boolean> o) throws Exception {
                    // Drops by serial number rather than by the frames just sent, which is why it
                    // waits for toList to collect every result.
                    return dataStoreAccess.dropModuleFrames(deviceSerialNumber);
                }
            })
            ;
    }

    /**
     * Sums the announced byteCount of each frame for the log line in upload; this is not the size
     * of the frames' data lists.
     */
    private int countBytes(List<ModuleFrame> moduleFrames) {
        int count = 0;
        for (ModuleFrame frame : moduleFrames) {
            count += frame.byteCount;
        }
        return count;
    }

    private ObservableSource<Boolean> storeData(ModuleFrame moduleFrame) {
        dataStoreAccess.storeModuleFrame(moduleFrame);
        return Observable.just(true);
    }

    private Observable<Boolean> uploadData(String deviceSerialNumber, final ModuleFrame moduleFrame) {
        // getData returns exactly byteCount bytes and throws for a byteCount of 0 or -1; a
        // zero-length result is reported as uploaded without any request.
        if (moduleFrame.getData().length == 0) {
            return Observable.just(Boolean.TRUE).doOnNext(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) throws Exception {
                    logger.debugExternal("DTC No data to upload");
                }
            });
        }

        // The API call is a Completable; andThen turns its completion into one TRUE so concatMap
        // in upload gets one item per frame.
        return configApiAccess.uploadData(deviceSerialNumber, frameToBase64(moduleFrame))
            .doOnComplete(new Action() {
                @Override
                public void run() throws Exception {
                    logger.debugExternal("DTC Uploaded ID: " + moduleFrame.id + " bytes : " + moduleFrame.byteCount);
                }
            })
            .observeOn(Schedulers.io())
            .subscribeOn(Schedulers.io())
            .andThen(Observable.just(Boolean.TRUE));
    }

    private String frameToBase64(ModuleFrame moduleFrame) {
        // Android's DEFAULT flags put line breaks into the encoded text.
        return android.util.Base64.encodeToString(moduleFrame.getData(), android.util.Base64.DEFAULT);
    }

    /**
     * Needs at least ten bytes, else ArrayIndexOutOfBoundsException; bytes 2, 3 and 7 to 9 must be
     * zero, while 4 to 6 hold the count and the more flag read in getDataFrames.
     */
    private boolean dataEndMarker(byte[] data) {
        return (data[2] == (byte) 0x00 && data[3] == (byte) 0x00 &&
            (data[7] == (byte) 0x00 && data[8] == (byte) 0x00 && data[9] == (byte) 0x00));
    }

    /**
     * Each frame with data reaches the caller as a one-element list, and the last frame is
     * followed by an empty list and completion. The same list object is emitted and then cleared,
     * so downstream must read it before onNext returns, as flatMapIterable does.
     */
    private Observable<List<ModuleFrame>> getAllDataFrames(final String serialNumber, int os) {

        logger.infoExternal("getAllDataFrames()");

        return Observable.<List<ModuleFrame>>unsafeCreate(new ObservableSource<List<ModuleFrame>>() {
            @Override
            public void subscribe(final Observer<? super List<ModuleFrame>> observer) {

                final List<ModuleFrame> moduleFrames = new ArrayList<>();

                disposables.add(getDataFrames(serialNumber)
                        .subscribe(
                        new Consumer<ModuleFrame>() {
                            @Override
                            public void accept(ModuleFrame moduleFrame) throws Exception {
                                if (moduleFrame.byteCount != 0) { // frames without data are not emitted
                                    logger.debugExternal("DTC getAllDataFrames got " + moduleFrame.byteCount + " bytes");
                                    moduleFrames.add(moduleFrame);
                                    observer.onNext(moduleFrames);
                                    moduleFrames.clear();
                                }
                                // Checked for every frame, byteCount 0 ones included, so an empty
                                // final frame still ends the stream.
                                if (moduleFrame.getLast()) {
                                    logger.debugExternal("DTC getAllDataFrames calling complete");
                                    // The list is empty here, either cleared above or never
                                    // filled.
                                    observer.onNext(moduleFrames);
                                    observer.onComplete();
                                }
                            }
                        },

                        new Consumer<Throwable>() {
                            // Errors are only logged and never passed to observer, so in that case
                            // the stream ends only through the timeout in startCollectingData.
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                logger.errorExternal("DTC dataEndMarker e: " + throwable);
                            }
                        }
                    ));
            }
        });
    }


    /**
     * Emits one finished ModuleFrame per end marker whose count is covered by the received bytes.
     * State lives in one-element arrays because the anonymous classes can only capture effectively
     * final locals; frame[0] is replaced after each frame that is handed on or rejected.
     */
    private Observable<ModuleFrame> getDataFrames(final String serialNumber) {

        final ModuleFrame[] frame = {new ModuleFrame(serialNumber)};
        final int[] dataBlocksFetched = {0};

        return Observable.just(1)
            .flatMap(new Function<Integer, ObservableSource<byte[]>>() {
                @Override
                public ObservableSource<byte[]> apply(Integer integer) throws Exception {
                    return getData().doOnNext(new Consumer<byte[]>() {
                        @Override
                        public void accept(byte[] bytes) throws Exception {
                            logger.debugInternal("   DTC frame start");
                        }
                    });
                }
            })
            .filter(new Predicate<byte[]>() {
                @Override
                public boolean test(byte[] dataFrame) throws Exception {
                    // Only notifications whose hex form starts with F0CD or F0DC go on; anything
                    // else arriving on the characteristic is dropped.
                    return bytesToHex(dataFrame).startsWith("F0CD") || bytesToHex(dataFrame).startsWith("F0DC");
                }
            })
            .map(new Function<byte[], Boolean>() {
                @Override
                public Boolean apply(byte[] data) throws Exception {

                    String dataString = bytesToHex(data);
                    logger.infoInternal("   DTC DATA: " + dataString);

                    // An end marker needs both the F0DC prefix and zeros at 2, 3 and 7 to 9; an
                    // F0CD notification is always taken as a data chunk.
                    if (dataString.startsWith("F0DC") && dataEndMarker(data)) {
                        boolean more = false;
                        // Byte 6 equal to 0x01 means more frames follow; any other value marks
                        // this frame as the last.
                        if (data[6] == (byte) 0x01) {
                            more = true;
                        }
                        // Big-endian 16-bit count from bytes 4 and 5, e.g. 0x01 and 0x2C give 256
                        // + 44 = 300.
                        int count = ((data[4] & 0xFF) << 8) | (data[5] & 0xFF);
                        frame[0].setByteCount(count);
                        frame[0].setLast(!more);
                        logger.debugInternal("   DTC frame download end, Byte count = " + count + " more: " + more);
                        return true;
                    }

                    // anything but data end
                    frame[0].add(Arrays.copyOfRange(data, 2, 10));
                    // Each chunk adds its bytes 2 to 9, eight bytes, so a 300-byte frame needs 38
                    // chunks (304 bytes) before its marker passes the checksum check.
                    dataBlocksFetched[0]++;
                    logger.infoInternal("   DTC END OF FRAME");
                    return false;
                }
            })
            .filter(new Predicate<Boolean>() {
                @Override
                public boolean test(Boolean isEndMarker) throws Exception {
                    return isEndMarker;
                }
            })

            .doOnNext(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean bool) throws Exception {
                    logger.infoInternal("download done");
                }
            })
            .filter(new Predicate<Boolean>() {
                @Override
                public boolean test(Boolean bool) throws Exception {
                    // A count of 20 passes with 24 bytes held (three chunks) and fails with 16; on
                    // failure the partial frame is discarded, a fresh request is written after two
                    // seconds and this marker yields nothing downstream.
                    if (!frame[0].checksumCorrect()) {
                        logger.errorExternal("   DTC CHECKSUM FAIL. FILTERING AND CALLING AGAIN");
                        frame[0] = new ModuleFrame(serialNumber);//recreate as now dirty
                        // request the data again after 2 seconds
                        disposables.add(
                            Observable.timer(2, TimeUnit.SECONDS)
                            .flatMap(new Function<Long, ObservableSource<? extends byte[]>>() {
                                @Override
                                public ObservableSource<? extends byte[]> apply(Long aLong) throws Exception {
                                    return requestNewData();
                                }
                            })
                            .subscribe( new Consumer<byte[]>() {
                                                        @Override
                                                        public void accept(byte[] requestNewData) throws Exception {
                                                            // it's just for handling exceptions
                                                        }
                                                    }, getDefaultErrorHandler("getDataFrames requestNewData")));
                        return false;
                    }

                    logger.debugExternal("   DTC CHECKSUM PASSED");
                    return true;
                }
            })
            .doOnSubscribe(new Consumer<Disposable>() {
                // Writes the first data request on each subscription; the write's result is
                // subscribed only so its errors reach the logging handler.
                @Override
                public void accept(Disposable disposable) throws Exception {
                    Observable.just(1)
                        .flatMap(new Function<Integer, ObservableSource<? extends byte[]>>() {
                            @Override
                            public ObservableSource<? extends byte[]> apply(Integer integer) throws Exception {
                                return requestNewData();
                            }
                        })
                        .subscribe(new Consumer<byte[]>() {
                                @Override
                                public void accept(byte[] requestNewData) throws Exception {
                                    // it's just for handling exceptions
                                }
                            }, getDefaultErrorHandler("getDataFrames requestNewData"));
                }
            })

            .flatMap(new Function<Boolean, ObservableSource<ModuleFrame>>() {
                @Override
                public ObservableSource<ModuleFrame> apply(Boolean bool) throws Exception {
                    // The finished frame is taken and a fresh one put in place before any write,
                    // so chunks arriving during the confirm or next request go to the new frame.
                    final ModuleFrame frame1 = frame[0];
                    frame[0] = new ModuleFrame(serialNumber);

                    // The frame is emitted only after the write answers and one more second
                    // passes; for the last frame the write confirms the read, otherwise it asks
                    // for the next frame.
                    if (frame1.getLast()) {
                        logger.debugExternal("DTC LAST: confirm read Bytes");

                        return confirmDataReceived()
                            .delay(1, TimeUnit.SECONDS)
                            .doOnNext(new Consumer<byte[]>() {
                                @Override
                                public void accept(byte[] unusedConfirmation) throws Exception {
                                    logger.debugExternal("   DTC confirm read data");
                                }
                            })
                            .map(new Function<byte[], ModuleFrame>() {
                                @Override
                                public ModuleFrame apply(byte[] unusedConfirmation) throws Exception {
                                    return frame1;
                                }
                            });
                    }
                    logger.debugExternal("NOT LAST Requesting more data");

                    return requestNextData()
                        .delay(1, TimeUnit.SECONDS)

                        .map(new Function<byte[], ModuleFrame>() {
                            @Override
                            public ModuleFrame apply(byte[] unusedConfirmation) throws Exception {
                                return frame1;
                            }
                        });
                }

            });
    }

    /**
     * Returns a Consumer that only logs, with msg prefixed so the failing call can be told apart
     * in the log.
     */
    public Consumer<Throwable> getDefaultErrorHandler(final String msg) {
        return new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                logger.errorInternal("Error " + msg + " : ", throwable);
            }
        };
    }


    /**
     * Writes the register ID, reads the register, and reports whether the value taken from the
     * response with the expression "[4] & 0xFF" equals 0x01.
     */
    private ObservableSource<Boolean> checkMoreData() {
        // Needs propertyRepository to be a PropertyRepositoryImp; any other implementation throws
        // ClassCastException here.
        PropertyRepositoryImp propertyRepositoryImp = (PropertyRepositoryImp) this.propertyRepository;

            // first register write
            byte[] valueToWrite = hexStringToByteArray("F0DC");

            // The read is enqueued only after the write has answered, so the two operations always
            // run in this order.
            return
                propertyRepositoryImp.bTAccess.enqueueSingleOperation(ServiceType.METRICS, UUID_CHARACTERISTIC_REGISTER_ID, valueToWrite, OperationType.WRITE)
                .flatMap(new Function<byte[], ObservableSource<? extends byte[]>>() {
                    @Override
                    public ObservableSource<? extends byte[]> apply(byte[] byteresponse) throws Exception {
                        // then read register
                        return propertyRepositoryImp.bTAccess.enqueueSingleOperation(ServiceType.METRICS, UUID_CHARACTERISTIC_REGISTER, hexStringToByteArray("F0DC"), OperationType.READ);
                    }
                })
                .map(new Function<byte[], Boolean>() {
                    @Override
                    public Boolean apply(byte[] response) throws Exception {
                        return calculateLongValueFromByteBuffer(
                            response,
                            "[4] & 0xFF",
                            false) == 0x01; //there is more data
                    }
                });
    }

    /**
     * Sent after the last frame of a download; its payload differs from requestNewData and
     * requestNextData only in the first two bytes, 00 01 here against 01 00 and 01 01.
     */
    private Observable<byte[]> confirmDataReceived() {
        byte[] payload = {0x00,0x01,0x00,0x00,0x00,0x00,0x00,0x00};
        RegistryEntry entry = new RegistryEntry("F0DC", payload);
        logger.debugExternal("CONFIRMING DATA HAS BEEN READ " + bytesToHex(payload));
        return cmbtAccess.enqueueSingleOperation(ServiceType.METRICS, UUID_CHARACTERISTIC_REGISTER, entry.generateRegistry(), OperationType.WRITE);
    }

    /**
     * Unix seconds from the phone clock, e.g. 258 gives the big-endian bytes 00 00 00 00 00 00 01
     * 02 and the payload 00 00 01 02 00 00 00 00; taking bytes 4 to 7 keeps the low 32 bits.
     */
    private Observable<byte[]> setTime() {
        final byte[] seconds = longToBytes(new Date().getTime()/1000);

        // lower four bytes of the seconds value, followed by zeros
        byte[] payload = {seconds[4], seconds[5], seconds[6], seconds[7], 0x00, 0x00, 0x00, 0x00};

        RegistryEntry entry = new RegistryEntry("F000", payload);

        logger.debugExternal("DTC setting time");
        return cmbtAccess.enqueueSingleOperation(ServiceType.METRICS, UUID_CHARACTERISTIC_REGISTER, entry.generateRegistry(), OperationType.WRITE);
    }

    /**
     * Asks the module for data; sent once per subscription to getDataFrames and again after each
     * checksum failure.
     */
    private Observable<byte[]> requestNewData() {
        RegistryEntry entry = new RegistryEntry("F0DC", new byte[]{0x01,0x00,0x00,0x00,0x00,0x00,0x00,0x00});
        return cmbtAccess.enqueueSingleOperation(ServiceType.METRICS, UUID_CHARACTERISTIC_REGISTER, entry.generateRegistry(), OperationType.WRITE);
    }

    private Observable<byte[]> requestDataCD() {
        RegistryEntry entry = new RegistryEntry("F0CD", new byte[]{0x01,0x00,0x00,0x00,0x00,0x00,0x00,0x00});
        return cmbtAccess.enqueueSingleOperation(ServiceType.METRICS, UUID_CHARACTERISTIC_REGISTER, entry.generateRegistry(), OperationType.WRITE);
    }

    /**
     * Sent after each non-final frame; its write response is what releases the finished frame in
     * getDataFrames.
     */
    private Observable<byte[]> requestNextData() {
        RegistryEntry entry = new RegistryEntry("F0DC", new byte[]{0x01,0x01,0x00,0x00,0x00,0x00,0x00,0x00});
        return cmbtAccess.enqueueSingleOperation(ServiceType.METRICS, UUID_CHARACTERISTIC_REGISTER, entry.generateRegistry(), OperationType.WRITE)
            .doOnNext(new Consumer<byte[]>() {
                    @Override
                    public void accept(byte[] bytes) throws Exception {
                        logger.debugExternal("CMBT DTC requestNextData wrote request");
                    }
                });
        }

    /**
     * Each call enqueues one NOTIFY operation and adds one more subscription to
     * dataCharacteristicUpdated in disposables, so repeated calls stack subscriptions.
     */
    private Observable<byte[]> getData() {

        logger.debugExternal("   DTC getData called");

        // Through the queue: enableNotification frees the operation slot it runs in, and called
        // directly it would free the slot of the read or write in flight.
        cmbtAccessImp.enqueueSingleOperation(ServiceType.METRICS, UUID_CHARACTERISTIC_REGISTER_NOTIFIER, null, OperationType.NOTIFY);

        // Keeps a subscriber with a logging error handler on the shared stream for as long as
        // disposables holds it.
        disposables.add(
            cmbtAccessImp.dataCharacteristicUpdated
            .subscribe(new Consumer<byte[]>() {
                @Override
                public void accept(byte[] data) throws Exception {
                    //do nothing just exception handler
                }
            }, getDefaultErrorHandler("getData"))
        );

        // Returns the shared notification stream itself, so the caller sees every notification on
        // the characteristic, not only those caused by this call.
        return cmbtAccessImp.dataCharacteristicUpdated
            .doOnNext(new Consumer<byte[]>() {
                @Override
                public void accept(byte[] bytes) throws Exception {
                    logger.debugInternal("   DTC GOT : " + bytesToHex(bytes));
                }
            });
    }

    /**
     * ByteBuffer writes big-endian, so index 0 is the most significant byte; the loop copies the
     * backing array into a separate array of the same length.
     */
    private byte[] longToBytes(long value) {
        byte[] result = new byte[8];
        ByteBuffer bb = ByteBuffer.allocate(8);
        bb.putLong(value);
        byte[] resultArray = bb.array();
        for (int i = 0; i < resultArray.length; i++) {
            result[i] = resultArray[i];
        }
        return result;
    }

}
