/*
 * Builds an event pipeline on the events builders reservoir and listens to it. Each pending
 * AppEvent2 becomes a JSON payload that is handed to the event consumer. Construction wires the
 * stream stages, subscribes a SessionStarter to the sid provider, logs the starting user and
 * session, and persists the counters through the preferences writer. pushPendingEvent chooses a
 * serialization branch by the event's runtime class and adds type-specific short keys to the base
 * JSON. It then dispatches the event and forwards the wrapped JSON. The session and screen numbers
 * are read once from SessionCounters and kept in public mutable fields.
 */
package app.capture;

import android.app.Application;

import androidx.annotation.NonNull;

import com.solraren.android.api.model.CustomVar;
import com.solraren.android.common.features.logging.CsLogger;

import java.util.ArrayList;
import java.util.Map;

import l6.PreferencesStore;

import org.json.JSONException;
import org.json.JSONObject;

public final class SessionTracker implements StreamListener {

    /**
     * Initialised from SessionCounters.getScreenCount(); the field is public and non-final, so any
     * holder of this tracker can change it.
     */
    public int screenNumber;

    /**
     * Initialised from getSessionId(), which first seeds sid=1 in preferences when it is absent.
     */
    public int sessionNumber;

    @NonNull
    public final EventProvider eventStream;
    @NonNull
    public final ScreenTracker screenTracker;
    @NonNull
    public final SessionPreferencesWriter sessionSaver;
    @NonNull
    public final PreferencesStore preferences;
    @NonNull
    public final SessionCounters sessionCounters;
    @NonNull
    public final CsLogger logger = new CsLogger("Session");
    @NonNull
    public final DeviceInfoSource userIdProvider;
    @NonNull
    public final Sink sessionHolder;
    @NonNull
    public final SessionIdProvider sessionIdProvider;
    @NonNull
    public final Sink<Maybe<JSONObject>> eventConsumer;

    public SessionTracker(@NonNull final Application application,
                          @NonNull final SessionCounters sessionCounters,
                          @NonNull final DeviceInfoSource userIdProvider,
                          @NonNull final EventsBuildersReservoir eventsBuildersReservoir,
                          @NonNull final Sink sessionHolder,
                          @NonNull final SessionIdProvider sessionIdProvider,
                          @NonNull final Sink eventConsumer,
                          @NonNull final ScreenTracker screenTracker,
                          @NonNull final EventProviderRegistry eventStreams,
                          @NonNull final SessionPreferencesWriter sessionSaver) {

        // getInstance must run before the static preferencesStore is read, the same order
        // SessionPreferencesWriter uses.
        CoreModule.getInstance(application);
        preferences = CoreModule.preferencesStore;
        this.sessionCounters = sessionCounters;
        this.userIdProvider = userIdProvider;

        this.sessionHolder = sessionHolder;
        this.sessionIdProvider = sessionIdProvider;
        this.eventConsumer = eventConsumer;
        this.sessionSaver = sessionSaver;
        // The session id is read before the screen count, so a first run writes sid=1 before
        // either value is cached.
        sessionNumber = sessionCounters.getSessionId();
        screenNumber = sessionCounters.getScreenCount();
        this.screenTracker = screenTracker;

        // Builds the event pipeline fed by the events builders reservoir
        final StreamBuilder streamBuilder = StreamFactory.newBuilder(Maybe.EMPTY);
        // The reservoir is the single source of this stream.
        streamBuilder.sources(new StreamSource[]{eventsBuildersReservoir});
        streamBuilder.requireStage(2);
        // Both arguments are 0, so capacity is set to 0.
        streamBuilder.capacity = Math.max(0, 0);
        streamBuilder.stage = 3;
        streamBuilder.requireStage(3);
        final ArrayList<Object> steps = streamBuilder.steps;
        // Steps are stored as flat pairs in one list: a numeric code, then its operand. Here code
        // 1 is paired with the reservoir.
        steps.add(1);
        steps.add(eventsBuildersReservoir);
        streamBuilder.stage = 4;
        streamBuilder.commitPending();

        // The filter, map, payload and sink steps each receive this tracker, so they share its
        // fields.
        final SessionFilterStep sessionFilter = new SessionFilterStep(this);
        final Operators.Type defaultType = Operators.DEFAULT_TYPE;
        streamBuilder.requireStage(3);
        // Filters go through pendingType and pendingOperand, then stage 4 and commitPending. The
        // map and payload steps below are instead appended directly as code-3 pairs.
        streamBuilder.pendingType = defaultType;
        streamBuilder.pendingOperand = sessionFilter;
        streamBuilder.stage = 4;
        streamBuilder.commitPending();

        final PassFilter passFilter = new PassFilter();
        // Enabled before the filter is committed to the builder.
        passFilter.enabled = true;
        streamBuilder.requireStage(3);
        streamBuilder.pendingType = defaultType;
        streamBuilder.pendingOperand = passFilter;
        streamBuilder.stage = 4;
        streamBuilder.commitPending();

        final SessionMapStep mapStep = new SessionMapStep(this);
        streamBuilder.requireStage(3);
        // Appended after both filters, map step first and payload step second.
        steps.add(3);
        steps.add(mapStep);

        final SessionPayloadStep payloadStep = new SessionPayloadStep(this);
        streamBuilder.requireStage(3);
        steps.add(3);
        steps.add(payloadStep);

        // finish supplies the terminal step, and build() below produces the provider from the
        // fully configured builder.
        streamBuilder.finish(new SessionSinkStep(this));

        eventStream = streamBuilder.build();
        // Registers this tracker as a StreamListener; pushPendingEvent below is the callback it
        // implements.
        eventStream.addListener(this);
        final EventProvider sessionEventProvider = eventStreams
            .get("sid");
        // SessionStarter gets both this tracker and the sid provider it listens to.
        sessionEventProvider
            .addListener(new SessionStarter(
                this,
                sessionEventProvider));
        // %d formats sessionNumber, the value cached above.
        CsLogger.info("Starting with user id: %s session number: %d", userIdProvider
            .getUserId(), sessionNumber);
        // Runs last, after every field and listener is set up, so the stored values include any
        // sid seeding done during construction.
        sessionSaver.write(sessionCounters, userIdProvider);
    }

    @Override
    public final void pushPendingEvent() {
        final EventProvider eventStream = this.eventStream;
        // An empty Maybe means nothing is pending, and the method returns with no output.
        if (((Maybe) eventStream.get()).isPresent()) {
            // The cast assumes every pending value is an AppEvent2; any other type throws
            // ClassCastException.
            final AppEvent2 event = (AppEvent2) ((Maybe) eventStream.get()).get();
            final JSONObject jsObject;
            // The first matching instanceof wins, so a subclass listed after its superclass would
            // never reach its own branch.
            if (event instanceof ScreenViewEvent) {
                final ScreenViewEvent screenView = (ScreenViewEvent) event;
                // Each branch starts from the shared base JSON, then adds its own keys. A
                // JSONException is only logged, and the partly filled object is still sent.
                jsObject = EventSerializer.baseJson(screenView);
                try {
                    jsObject.put("sl", screenView.screenLoad);
                    final CustomVar[] customVars = screenView.customVars;
                    // cv is added only for at least one custom variable, so an empty array leaves
                    // the key absent.
                    if (customVars.length > 0) {
                        jsObject.put("cv", CustomVar.Companion.serializeCustomVarsToJson(customVars));
                    }
                } catch (JSONException e) {
                    EventSerializer.logger.warnWithException("[ScreenViewEvent] Error in json proxy : %s", e,
                        e.getMessage());
                }
            } else if (event instanceof TapEvent) {
                final TapEvent tap = (TapEvent) event;
                jsObject = EventSerializer.baseJson(tap);
                try {
                    jsObject.put("tvp", tap.targetPath);
                    // JSONObject.put with a null value removes the key, so tvt and tvac never
                    // appear in the output.
                    jsObject.put("tvt", null);
                    jsObject.put("tvac", null);
                    // ur carries the tap's unresponsive value.
                    jsObject.put("ur", tap.unresponsive);
                    EventSerializer.addGestureInfo(tap);
                } catch (JSONException e) {
                    EventSerializer.logger.warnWithException("[TapEvent] Error in json proxy : %s", e,
                        e.getMessage());
                }
            } else if (event instanceof LongPressEvent) {
                final LongPressEvent longPress = (LongPressEvent) event;
                jsObject = EventSerializer.baseJson(longPress);
                try {
                    // A long press sends the same tvp key as a tap, without ur.
                    jsObject.put("tvp", longPress.target);
                    jsObject.put("tvt", null);
                    jsObject.put("tvac", null);
                    EventSerializer.addGestureInfo(longPress);
                } catch (JSONException e) {
                    EventSerializer.logger.warnWithException("[LongPressEvent] Error in json proxy : %s", e,
                        e.getMessage());
                }
            } else if (event instanceof DragEvent) {
                final DragEvent drag = (DragEvent) event;
                jsObject = EventSerializer.baseJson(drag);
                try {
                    jsObject.put("tvp", drag.targetPath);
                    jsObject.put("tvt", null);
                    jsObject.put("tvac", null);
                    // A drag adds direction, distance and velocity under fd, tvd and tvv on top of
                    // tvp.
                    jsObject.put("fd", drag.fingerDirection);
                    jsObject.put("tvd", drag.distance);
                    jsObject.put("tvv", drag.velocity);
                    EventSerializer.addGestureInfo(drag);
                } catch (JSONException e) {
                    EventSerializer.logger.warnWithException("[DragEvent] Error in json proxy : %s", e,
                        e.getMessage());
                }
            } else if (event instanceof FlickEvent) {
                final FlickEvent flick = (FlickEvent) event;
                jsObject = EventSerializer.baseJson(flick);
                try {
                    // A flick uses exactly the key set of a drag.
                    jsObject.put("tvp", flick.targetPath);
                    jsObject.put("tvt", null);
                    jsObject.put("tvac", null);
                    jsObject.put("fd", flick.fingerDirection);
                    jsObject.put("tvd", flick.distance);
                    jsObject.put("tvv", flick.velocity);
                    EventSerializer.addGestureInfo(flick);
                } catch (JSONException e) {
                    EventSerializer.logger.warnWithException("[FlickEvent] Error in json proxy : %s", e,
                        e.getMessage());
                }
            } else if (event instanceof CrashEvent) {
                final CrashEvent crash = (CrashEvent) event;
                jsObject = EventSerializer.baseJson(crash);
                try {
                    // Crash payloads hold the message, origin and format under m, co and cf, with
                    // no gesture info.
                    jsObject.put("m", crash.message);
                    jsObject.put("co", crash.crashOrigin);
                    jsObject.put("cf", crash.crashFormat);
                } catch (JSONException e) {
                    EventSerializer.logger.warnWithException("[CrashEvent] Error in json proxy : %s", e,
                        e.getMessage());
                }
            } else if (event instanceof SimpleEvent) {
                // These event kinds add no keys; their base JSON is sent as is.
                jsObject = EventSerializer.baseJson((SimpleEvent) event);
            } else if (event instanceof BareEvent) {
                jsObject = EventSerializer.baseJson((BareEvent) event);
            } else if (event instanceof AppHideEvent) {
                jsObject = EventSerializer.baseJson((AppHideEvent) event);
            } else if (event instanceof TransitionEvent) {
                final TransitionEvent transitionEvent = (TransitionEvent) event;
                jsObject = EventSerializer.baseJson(transitionEvent);
                try {
                    // The transition value goes under tr.
                    jsObject.put("tr", transitionEvent.transition);
                } catch (JSONException e) {
                    EventSerializer.logger.warnWithException("[DragEvent] Error in json proxy : %s", e,
                        e.getMessage());
                }
            } else if (event instanceof NetworkRequestMetricEvent) {
                final NetworkRequestMetricEvent networkEvent = (NetworkRequestMetricEvent) event;
                jsObject = EventSerializer.baseJson(networkEvent);
                try {
                    // Network metrics are nested under nrm. sc, rst and rpt are fixed at 0, and
                    // src is dropped by the null put, so a GET to some url yields nrm = {hm: GET,
                    // u: url, sc: 0, rst: 0, rpt: 0}.
                    final JSONObject metricJson = new JSONObject();
                    metricJson.put("hm", networkEvent.httpMethod);
                    metricJson.put("u", networkEvent.url);
                    metricJson.put("sc", 0);
                    metricJson.put("rst", 0L);
                    metricJson.put("rpt", 0L);
                    metricJson.put("src", null);
                    jsObject.putOpt("nrm", metricJson);
                } catch (JSONException e) {
                    EventSerializer.logger.warnWithException("[NetworkRequestMetricEvent] Error in json proxy : %s",
                        e, e.getMessage());
                }
            } else if (event instanceof UserIdentifierEvent) {
                final UserIdentifierEvent userIdentifier = (UserIdentifierEvent) event;
                jsObject = EventSerializer.baseJson(userIdentifier);
                try {
                    // putOpt skips a null identifier, so chi is present only when one is set.
                    jsObject.putOpt("chi", userIdentifier.identifier);
                } catch (JSONException e) {
                    EventSerializer.logger.warnWithException("[UserIdentifierEvent] Error in json proxy : %s", e,
                        e.getMessage());
                }
            } else if (event instanceof DynamicStringVarEvent) {
                final DynamicStringVarEvent stringVar = (DynamicStringVarEvent) event;
                jsObject = EventSerializer.baseJson(stringVar);
                try {
                    // The key and value go under k and v, the same keys the DynamicVarEvent branch
                    // uses.
                    jsObject.put("k", stringVar.key);
                    jsObject.put("v", stringVar.value);
                } catch (JSONException e) {
                    EventSerializer.logger.warnWithException("[DynamicStringVarEvent] Error in json proxy : %s", e,
                        e.getMessage());
                }
            } else if (event instanceof DynamicVarEvent) {
                final DynamicVarEvent varEvent = (DynamicVarEvent) event;
                jsObject = EventSerializer.baseJson(varEvent);
                try {
                    jsObject.put("k", varEvent.key);
                    jsObject.put("v", varEvent.value);
                } catch (JSONException e) {
                    EventSerializer.logger.warnWithException("[DynamicStringVarEvent] Error in json proxy : %s", e,
                        e.getMessage());
                }
            } else if (event instanceof PlainEvent) {
                jsObject = EventSerializer.baseJson((PlainEvent) event);
            } else if (event instanceof CustomErrorEvent) {
                final CustomErrorEvent customError = (CustomErrorEvent) event;
                jsObject = EventSerializer.baseJson(customError);
                try {
                    // rt, message and src are put as null and thus omitted. For example,
                    // attributes {code: E1} give cur = {attributes: {code: E1}}, and no attributes
                    // give cur = {attributes: {}}.
                    final JSONObject errorJson = new JSONObject();
                    errorJson.put("rt", null);
                    errorJson.put("message", null);
                    errorJson.put("src", null);
                    final JSONObject attributesJson = new JSONObject();
                    for (Map.Entry<String, String> entry : customError.attributes.entrySet()) {
                        attributesJson.put(entry.getKey(), entry.getValue());
                    }
                    errorJson.putOpt("attributes", attributesJson);
                    jsObject.putOpt("cur", errorJson);
                } catch (JSONException e) {
                    EventSerializer.logger.warnWithException("[Custom Error] Error in json proxy : %s", e,
                        e.getMessage());
                }
            } else if (event instanceof JavascriptErrorEvent) {
                jsObject = EventSerializer.baseJson((JavascriptErrorEvent) event);
                try {
                    // Every field is put as null, so jsr is sent as an empty object.
                    final JSONObject errorJson = new JSONObject();
                    errorJson.put("filename", null);
                    errorJson.put("lineno", null);
                    errorJson.put("colno", null);
                    errorJson.put("src", null);
                    errorJson.put("rt", null);
                    errorJson.put("m", null);
                    jsObject.putOpt("jsr", errorJson);
                } catch (JSONException e) {
                    EventSerializer.logger.warnWithException("[Javascript Error] Error in json proxy : %s", e,
                        e.getMessage());
                }
            } else {
                // Unknown event classes are logged and dropped. jsObject stays null, so neither
                // dispatch nor forwarding runs.
                EventSerializer.logger.error("!!Wrong event type sent! returning null.");
                jsObject = null;
            }

            if (jsObject != null) {
                // dispatch runs only for serialized events, and always before the consumer
                // receives the payload.
                event.dispatch();
                logger.debug("Pushing event: [ %s ] through the stream", jsObject);
                // The JSON is wrapped in a present Maybe with a null second argument before it
                // goes to the consumer.
                final Maybe<JSONObject> wrapped = new Maybe<>(jsObject, null);
                eventConsumer.accept(wrapped);
            }
        }
    }
}
