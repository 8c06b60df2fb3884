/*
 * Robolectric tests that drive DispatchTask through each opcode, building its receiver and
 * argument by hand and asserting the side effects each case must leave. JUnit builds a new
 * instance per test, so the fields start fresh, while static state such as EventChannels carries
 * over between tests. Helpers assemble a tracker, a route handler, a recording and a camera
 * connection, and appLog runs an opcode and reads back app.log. Posted work runs only when a test
 * idles the main looper.
 */
package app.dispatch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioDeviceInfo;
import android.media.AudioTrack;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RejectedExecutionException;

import app.wujee.App;
import audio.ActiveAudioSession;
import audio.AudioSession;
import audio.DeviceFlow;
import audio.DeviceSelection;
import audio.RouteHandler;
import calls.ChannelRequest;
import calls.EventChannels;
import camera.CameraConnection;
import camera.CompletionHandler;
import camera.Notification;
import camera.ShutdownExecutor;
import camera.SourceRequest;
import com.cloudwebrtc.webrtc.audio.AudioSwitchManager;
import com.cloudwebrtc.webrtc.utils.AnyThreadResult;
import com.cloudwebrtc.webrtc.utils.AnyThreadSink;
import core.RequestToken;
import core.ResultSink;
import core.StreamTable;
import events.EventDispatcher;
import events.Notifier;
import futures.Completer;
import handlers.RecorderErrorHandler;
import holder.SessionHolder;
import ids.CameraIdStore;
import jobs.Job;
import keys.ConnectionKey;
import lang.LazyValue;
import listeners.EventQueue;
import media.MediaItem;
import media.MediaSession;
import media.MediaStore;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowAudioTrack;
import pipeline.ChannelState;
import pipeline.PipeResources;
import player.PlaybackController;
import presence.PresenceBuffer;
import provider.ProviderSession;
import provider.RouteChange;
import provider.SessionLock;
import routes.RouteSelector;
import sound.AbstractAudioSource;
import sound.AudioSourceException;
import sound.AudioSourceState;
import tracking.AudioRouteTracker;
import values.OptionalValue;

@RunWith(RobolectricTestRunner.class)
public class DispatchTaskTest {

  /**
   * Gathers callbacks, events and side effects in arrival order, so assertions check both which
   * calls happened and their sequence.
   */
  private final List<Object> seen = new ArrayList<>();
  private final DeviceFlow flow = new DeviceFlow();
  /**
   * A Robolectric-built device that tests compare by reference after it passes through a
   * DeviceSelection.
   */
  private final AudioDeviceInfo device = AudioDeviceInfoBuilder.newBuilder().build();
  private final VideoRecorder recorder = new VideoRecorder();
  /**
   * Shared with connection(), so tests can preset its released flag and see whether its handle was
   * released.
   */
  private final CameraIdStore store = new CameraIdStore();
  private final Completer completer = new Completer();
  private final AbstractAudioSource source = new AbstractAudioSource();
  private final PlaybackController controller = new PlaybackController();

  /**
   * The holder stores an AudioSession wired to the shared flow, so a published selection lands in
   * flow.value; the handler posts to the main looper.
   */
  private AudioRouteTracker tracker() {
    AudioRouteTracker tracker = new AudioRouteTracker();
    tracker.handler = new Handler(Looper.getMainLooper());
    tracker.session = new ActiveAudioSession();
    AudioSession session = new AudioSession();
    session.deviceFlow = flow;
    tracker.holder = new SessionHolder();
    tracker.holder.store = session;
    return tracker;
  }

  /**
   * Wraps the engine in a fresh provider session so opcodes 5 and 6 can reach its dispatcher or
   * route selector.
   */
  private static RouteHandler handler(ProviderSession.Engine engine) {
    RouteHandler handler = new RouteHandler();
    handler.session = new ProviderSession();
    handler.session.engine = engine;
    return handler;
  }

  /**
   * A recording whose listener appends each event to seen, so a stop shows up there as a
   * RecordingEvent.
   */
  private ActiveRecording recording() {
    ActiveRecording recording = new ActiveRecording();
    recording.eventListener = seen::add;
    return recording;
  }

  /**
   * The presence buffer starts running with a count of 1 and one pending id, so the test can see
   * teardown reset all three.
   */
  private CameraConnection connection() {
    CameraConnection connection = new CameraConnection();
    PipeResources resources = connection.resources = new PipeResources();
    resources.buffer = new PresenceBuffer();
    resources.buffer.running = true;
    resources.buffer.count = 1;
    resources.buffer.pending.add("0");
    resources.cameraFlow = new DeviceFlow();
    // Releasing the owner's handle adds "camera ids" to seen, which counts how often it is
    // released.
    store.owner.handleRef.set(() -> seen.add("camera ids"));
    resources.cameraIds = new LazyValue<>(() -> store);
    // Forcing the lazy value makes cameraIds initialized before any opcode runs.
    resources.cameraIds.getValue();
    return connection;
  }

  private List<String> appLog(int opcode, Object message) throws Exception {
    // The cast succeeds only when the Robolectric application is an App.
    App app = (App) RuntimeEnvironment.getApplication();
    new DispatchTask(opcode, app, message).run();
    return Files.readAllLines(new File(app.getFilesDir(), "app.log").toPath());
  }

  /**
   * Opcode 0 with INACTIVE and no stop request cancels the pending job without interrupt, cancels
   * the timeout, clears the stop flag and drops the recording.
   */
  @Test
  public void inactiveWithoutStopRequestCancelsPendingJobAndResets() {
    boolean[] interrupt = {true};
    DelayedJob job = new DelayedJob();
    // cancel is overridden to record its argument, which starts true so the assertion fails unless
    // cancel(false) was called.
    FutureTask<Void> future = new FutureTask<>(() -> null) {
      @Override
      public boolean cancel(boolean mayInterruptIfRunning) {
        interrupt[0] = mayInterruptIfRunning;
        return super.cancel(mayInterruptIfRunning);
      }
    };
    job.future = future;
    recorder.pendingJob = job;
    FutureTask<Void> timeout = new FutureTask<>(() -> null);
    recorder.pendingTimeout = timeout;
    recorder.activeRecording = recording();
    recorder.stopFlag = true;
    new DispatchTask(0, recorder, VideoSourceState.INACTIVE).run();
    assertTrue(job.cancelled && future.isCancelled() && timeout.isCancelled());
    assertFalse("cancel(false): no interrupt", interrupt[0]);
    assertFalse(recorder.stopFlag);
    assertNull(job.future);
    assertNull(recorder.pendingJob);
    assertNull(recorder.pendingTimeout);
    assertNull(recorder.activeRecording);
  }

  /**
   * With a stop request pending, INACTIVE stops the active recording, sets the stop flag and sends
   * the listener an event with error 4.
   */
  @Test
  public void inactiveWithStopRequestStopsActiveRecording() {
    recorder.stopRequest = new Object();
    recorder.activeRecording = recording();
    new DispatchTask(0, recorder, VideoSourceState.INACTIVE).run();
    assertTrue(recorder.stopFlag && recorder.activeRecording.stopped);
    assertEquals(4, ((RecordingEvent) seen.get(0)).error);

    // A second INACTIVE with no change of state must leave the new recording running.
    recorder.activeRecording = recording();
    new DispatchTask(0, recorder, VideoSourceState.INACTIVE).run();
    assertFalse("same state: only logged", recorder.activeRecording.stopped);

    // Coming from ACTIVE_NON_STREAMING with the recording already stopped, no further event is
    // sent, so seen still holds the single event from the first run.
    recorder.activeRecording.stopped = true;
    recorder.sourceState = VideoSourceState.ACTIVE_NON_STREAMING;
    new DispatchTask(0, recorder, VideoSourceState.INACTIVE).run();
    assertEquals("a stopped recording is left", 1, seen.size());
  }

  /**
   * Opcode 0 with ACTIVE_NON_STREAMING cancels the pending timeout and then the pending cancel
   * handle.
   */
  @Test
  public void activeNonStreamingCancelsTimeoutThenPendingCancel() {
    FutureTask<Void> timeout = new FutureTask<>(() -> null);
    recorder.pendingTimeout = timeout;
    DelayedJob pending = new DelayedJob();
    recorder.pendingCancel = pending;
    new DispatchTask(0, recorder, VideoSourceState.ACTIVE_NON_STREAMING).run();
    assertTrue(timeout.isCancelled() && pending.cancelled);

    recorder.sourceState = VideoSourceState.INACTIVE;
    // A completed future cannot be cancelled and its cancel returns false; in that case the
    // pending cancel handle must be left alone.
    recorder.pendingTimeout = CompletableFuture.completedFuture(null);
    recorder.pendingCancel = pending = new DelayedJob();
    new DispatchTask(0, recorder, VideoSourceState.ACTIVE_NON_STREAMING).run();
    assertFalse("a timeout that already ran leaves it", pending.cancelled);
  }

  /**
   * Opcode 1 hands the runnable to the executor; Runnable::run executes it at once on the calling
   * thread, so seen is filled before the assertion.
   */
  @Test
  public void runnableRunsOnExecutor() {
    Runnable task = () -> seen.add(1);
    new DispatchTask(1, (java.util.concurrent.Executor) Runnable::run, task).run();
    assertEquals(List.of(1), seen);
  }

  /**
   * Opcode 2 passes the same RecordingEvent instance to the recording's listener.
   */
  @Test
  public void recordingEventReachesListener() {
    RecordingEvent event = new RecordingEvent(1, null);
    new DispatchTask(2, recording(), event).run();
    assertSame(event, seen.get(0));
  }

  /**
   * Opcode 3 clears the token only for the very instance the controller holds; another token of
   * the same class leaves it, since RequestToken has no equals.
   */
  @Test
  public void controllerResetOnlyForCurrentToken() {
    DeviceConnectionController controller = new DeviceConnectionController();
    RequestToken current = new RequestToken();
    controller.token = current;
    new DispatchTask(3, controller, new RequestToken()).run();
    assertSame(current, controller.token);
    new DispatchTask(3, controller, current).run();
    assertNull(controller.token);
  }

  /**
   * Opcode 4 removes the entry from both the ordered list and the lookup set, keeping the other
   * entry and the list order.
   */
  @Test
  public void streamEntryRemovedOthersStay() {
    StreamTable table = new StreamTable();
    StreamEntry entry = new StreamEntry();
    StreamEntry other = new StreamEntry();
    table.order.items.addAll(List.of(entry, other));
    table.lookup.addAll(List.of(entry, other));
    new DispatchTask(4, entry, table).run();
    assertEquals(List.of(other), table.order.items);
    assertEquals(Set.of(other), table.lookup);
  }

  /**
   * Opcode 5 reaches the listener registered under the dispatcher's context key and sends it event
   * 1013 with a Notifier of code 28, which the listener records in that order.
   */
  @Test
  public void event1013ReachesListenerOfKey() {
    EventDispatcher dispatcher = new EventDispatcher();
    dispatcher.context.key = new ConnectionKey();
    dispatcher.listeners.put(dispatcher.context.key, (event, data) -> {
      seen.add(event);
      seen.add(((Notifier) data).code);
    });
    ProviderSession.Engine engine = new ProviderSession.Engine();
    engine.dispatcher = dispatcher;
    new DispatchTask(5, handler(engine), new SessionLock()).run();
    assertEquals(List.of(1013, 28), seen);
  }

  /**
   * Opcode 6 makes the change the engine's selected route.
   */
  @Test
  public void routeChangeSelected() {
    ProviderSession.Engine engine = new ProviderSession.Engine();
    engine.routes = new RouteSelector();
    RouteChange change = new RouteChange();
    new DispatchTask(6, handler(engine), change).run();
    assertSame(change, engine.routes.selected);
  }

  /**
   * Opcode 7 reads the track's routed device and posts nothing when there is none.
   */
  @Test
  public void routedDevicePostedAndPublished() {
    AudioRouteTracker tracker = tracker();
    AudioTrack track = new AudioTrack.Builder().build();
    new DispatchTask(7, tracker, track).run();
    shadowOf(Looper.getMainLooper()).idle();
    assertNull("no routed device: nothing posted", flow.value);

    // Once a routed device is reported, the selection is posted to the handler, so flow.value
    // stays null until the main looper is idled.
    ShadowAudioTrack.setRoutedDevice(device);
    new DispatchTask(7, tracker, track).run();
    assertNull(flow.value);
    shadowOf(Looper.getMainLooper()).idle();
    assertSame(device, ((DeviceSelection) flow.value).device);
  }

  /**
   * Opcode 8 publishes a selection only when the device differs from the flow's current one and
   * the tracker has an active session; unlike opcode 7 it publishes without any looper idle.
   */
  @Test
  public void publishOnlyChangedDeviceOfActiveSession() {
    AudioRouteTracker tracker = tracker();
    flow.current = device;
    new DispatchTask(8, tracker, device).run();
    assertNull("same device: not published", flow.value);

    flow.current = null;
    tracker.session = null;
    new DispatchTask(8, tracker, device).run();
    assertNull("no active session: nothing", flow.value);

    tracker.session = new ActiveAudioSession();
    new DispatchTask(8, tracker, device).run();
    assertSame(device, ((DeviceSelection) flow.value).device);
  }

  /**
   * Opcode 9 always adds the listener but delivers pending notifiers only once readyState is 0;
   * the flush then reaches both listeners, so the first records the notifier and the second its
   * code 7, and the queue is emptied.
   */
  @Test
  public void listenerAddedAndFlushedWhenReady() {
    EventQueue queue = new EventQueue();
    Notifier notifier = new Notifier(7);
    queue.pending.add(notifier);
    new DispatchTask(9, queue, (listeners.Listener) (event, data) -> seen.add(data)).run();
    assertEquals(1, queue.listeners.size());
    assertTrue("not ready: only queued", seen.isEmpty());

    queue.readyState = 0;
    new DispatchTask(9, queue, (listeners.Listener) (event, data) -> seen.add(event)).run();
    assertEquals(List.of(notifier, 7), seen);
    assertTrue(queue.pending.isEmpty());
  }

  /**
   * Opcode 10 passes the value unchanged to the sink's success method.
   */
  @Test
  public void responseDelivered() {
    new DispatchTask(10, (channel.ResponseSink) seen::add, "a").run();
    assertEquals(List.of("a"), seen);
  }

  /**
   * Opcode 11 appends the message to app.log under the dart tag.
   */
  @Test
  public void dartLogWrittenToAppLog() throws Exception {
    assertEquals(List.of("dart: hello"), appLog(11, "hello"));
  }

  /**
   * Opcode 12 logs the exception's toString after an openFile prefix, under the same tag.
   */
  @Test
  public void openFileFailureWrittenToAppLog() throws Exception {
    assertEquals(List.of("dart: openFile: java.lang.Exception: gone"),
        appLog(12, new Exception("gone")));
  }

  /**
   * Opcode 13 sends an ended call with the id and the reason, using an empty string when the map
   * lacks one; the expected text needs id printed before reason.
   */
  @Test
  public void endedEventSentWithIdAndReason() {
    // The static sink is nulled first so one left by another test is not used, and the call with
    // no sink must not throw.
    EventChannels.sink = null;
    new DispatchTask(13, "x", Map.of()).run();
    EventChannels.sink = (method, arguments, callback) -> seen.add(method + " " + arguments);
    new DispatchTask(13, "call-1", Map.of("reason", "hangup")).run();
    new DispatchTask(13, "call-2", Map.of()).run();
    assertEquals(List.of("ended {id=call-1, reason=hangup}", "ended {id=call-2, reason=}"), seen);
  }

  /**
   * Opcode 14 removes the channel only when the request names a registered one, so the run with
   * "other" changes nothing.
   */
  @Test
  public void channelUnregisteredWhenNamed() {
    EventChannels.channelNames.add("calls");
    ChannelRequest request = new ChannelRequest();
    request.name = "other";
    new DispatchTask(14, request, RuntimeEnvironment.getApplication()).run();
    request.name = "calls";
    new DispatchTask(14, request, RuntimeEnvironment.getApplication()).run();
    assertFalse(EventChannels.channelNames.contains("calls"));
  }

  /**
   * Opcode 15 delivers the wrapped value, or null when absent; Arrays.asList is used because
   * List.of rejects null elements.
   */
  @Test
  public void optionalValueDeliveredOrNull() {
    new DispatchTask(15, (calls.ResultCallback) seen::add, new OptionalValue("v")).run();
    new DispatchTask(15, (calls.ResultCallback) seen::add, new OptionalValue(null)).run();
    assertEquals(java.util.Arrays.asList("v", null), seen);
  }

  /**
   * Opcode 16 selects the device matching the given class: the list mixes a String and an Integer,
   * and only 2 is an Integer.
   */
  @Test
  public void audioOutputOfDeviceClassSelected() {
    AudioSwitchManager manager = new AudioSwitchManager();
    manager.devices.addAll(List.of("speaker", 2));
    new DispatchTask(16, manager, Integer.class).run();
    assertEquals(2, manager.selected);
  }

  /**
   * Opcode 17 passes the value through the AnyThreadResult to the callback given to its
   * constructor.
   */
  @Test
  public void anyThreadResultDelivered() {
    new DispatchTask(17, new AnyThreadResult(seen::add), "b").run();
    assertEquals(List.of("b"), seen);
  }

  /**
   * Opcode 18 passes the value through the AnyThreadSink to its callback in the same way.
   */
  @Test
  public void anyThreadEventDelivered() {
    new DispatchTask(18, new AnyThreadSink(seen::add), "c").run();
    assertEquals(List.of("c"), seen);
  }

  /**
   * Opcode 19 hands the registration itself to the result sink.
   */
  @Test
  public void registrationHandedToResultSink() {
    Registration registration = new Registration();
    new DispatchTask(19, registration, (ResultSink<Object>) seen::add).run();
    assertEquals(List.of(registration), seen);
  }

  /**
   * Opcode 20 tears down the camera connection: it stops and empties the presence buffer, cancels
   * the collecting job and clears the flow's current value, marks the id store released, shuts
   * down the executor's service and ends the handler thread.
   */
  @Test
  public void cameraResourcesReleasedOnceAndWorkerStopped() throws Exception {
    CameraConnection connection = connection();
    Job job = new Job();
    connection.resources.cameraFlow.current = job;
    connection.resources.cameraFlow.collecting.set(true);
    connection.thread = new HandlerThread("worker");
    connection.thread.start();
    ExecutorService service = Executors.newSingleThreadExecutor();
    connection.executor = new ShutdownExecutor(service);
    new DispatchTask(20, connection, new Completer()).run();
    PresenceBuffer buffer = connection.resources.buffer;
    assertFalse(buffer.running || buffer.count != 0 || !buffer.pending.isEmpty());
    assertTrue(job.cancelled && store.released && service.isShutdown());
    assertNull(connection.resources.cameraFlow.current);
    // join waits up to five seconds for the worker to end before the liveness check.
    connection.thread.join(5000);
    assertFalse(connection.thread.isAlive());

    // A second run on the same connection must neither release the handle again nor throw, yet
    // still completes its completer.
    new DispatchTask(20, connection, completer).run();
    assertEquals(List.of("camera ids"), seen);
    assertTrue(completer.future.isDone());
  }

  /**
   * With the store already marked released, tearing down a fresh connection must throw
   * IllegalStateException.
   */
  @Test(expected = IllegalStateException.class)
  public void alreadyReleasedCameraIdStoreThrows() {
    store.released = true;
    new DispatchTask(20, connection(), completer).run();
  }

  /**
   * Opcode 21 runs the first handler and then the next one if given; with null it runs only the
   * first, giving 1, 2, 1.
   */
  @Test
  public void completionHandlerThenNext() {
    CompletionHandler first = () -> seen.add(1);
    new DispatchTask(21, first, (CompletionHandler) () -> seen.add(2)).run();
    new DispatchTask(21, first, null).run();
    assertEquals(List.of(1, 2, 1), seen);
  }

  /**
   * Opcode 22 hands the request itself to the result sink.
   */
  @Test
  public void sourceRequestHandedToResultSink() {
    SourceRequest request = new SourceRequest();
    new DispatchTask(22, request, (ResultSink<Object>) seen::add).run();
    assertEquals(List.of(request), seen);
  }

  /**
   * Opcode 23 emits the notification unchanged through the emitter.
   */
  @Test
  public void notificationEmitted() {
    Notification notification = new Notification();
    new DispatchTask(23, (camera.Emitter) seen::add, notification).run();
    assertEquals(List.of(notification), seen);
  }

  /**
   * Opcode 24 applies the channel state unless the source is RELEASED; after release INACTIVE is
   * ignored and ACTIVE stays.
   */
  @Test
  public void channelStateAppliedUnlessReleased() {
    new DispatchTask(24, source, ChannelState.ACTIVE).run();
    assertEquals(ChannelState.ACTIVE, source.channelState);
    source.state = AudioSourceState.RELEASED;
    new DispatchTask(24, source, ChannelState.INACTIVE).run();
    assertEquals(ChannelState.ACTIVE, source.channelState);
  }

  /**
   * Opcode 25 releases a started source: the channel state is cleared, shutdown is marked closed,
   * the state becomes RELEASED and the stream is released through the closer's executor, which
   * here runs inline.
   */
  @Test
  public void audioSourceReleasedOnce() {
    source.state = AudioSourceState.STARTED;
    source.channelState = ChannelState.ACTIVE;
    source.closer.executor = Runnable::run;
    source.closer.stream = () -> seen.add("stream");
    new DispatchTask(25, source, new Completer()).run();
    assertNull(source.channelState);
    assertTrue(source.shutdown.closed.get());
    assertEquals(AudioSourceState.RELEASED, source.state);

    // A second run on the released source must not release the stream again, yet still completes
    // the completer.
    new DispatchTask(25, source, completer).run();
    assertEquals(List.of("stream"), seen);
    assertTrue(completer.future.isDone());
  }

  /**
   * When the closer's executor rejects the close task, opcode 25 must complete the completer
   * exceptionally rather than let the exception escape.
   */
  @Test
  public void rejectedCloseTaskFailsCompleter() {
    source.closer.executor = task -> {
      throw new RejectedExecutionException();
    };
    new DispatchTask(25, source, completer).run();
    assertTrue(completer.future.isCompletedExceptionally());
  }

  /**
   * Opcode 26 copies the source's gain to the recorder's audio level, and the zero delta demands
   * an exact match.
   */
  @Test
  public void gainCopiedToRecorder() {
    source.gain = 0.5;
    RecorderErrorHandler handler = new RecorderErrorHandler();
    handler.recorder = recorder;
    new DispatchTask(26, source, handler).run();
    assertEquals(0.5, recorder.audioLevel, 0);
  }

  /**
   * Opcode 27 forwards only AudioSourceException to the error sink; the IllegalStateException
   * never reaches it.
   */
  @Test
  public void onlyAudioSourceErrorsReachErrorSink() {
    List<Throwable> errors = new ArrayList<>();
    RecorderErrorHandler handler = new RecorderErrorHandler();
    handler.errorSink = errors::add;
    AudioSourceException error = new AudioSourceException();
    new DispatchTask(27, handler, error).run();
    new DispatchTask(27, handler, new IllegalStateException()).run();
    assertEquals(List.of(error), errors);
  }

  /**
   * Opcode 28 finds the controller registered under the item's uri in the session's media store
   * and marks it attached.
   */
  @Test
  public void controllerOfItemUriAttached() {
    MediaItem item = new MediaItem();
    item.uri = Uri.parse("content://media/1");
    MediaStore mediaStore = new MediaStore();
    mediaStore.registry.controllers.put(item.uri, controller);
    MediaSession session = new MediaSession();
    session.holder = new SessionHolder();
    session.holder.store = mediaStore;
    new DispatchTask(28, session, item).run();
    assertTrue(controller.attached);
  }

  /**
   * An opcode with no case of its own, here -1, prepares the controller with the uri, marking it
   * loaded.
   */
  @Test
  public void otherOpcodesReloadPlaybackUri() {
    Uri uri = Uri.parse("content://media/2");
    new DispatchTask(-1, controller, uri).run();
    assertTrue(controller.loaded);
    assertSame(uri, controller.uri);
  }
}
