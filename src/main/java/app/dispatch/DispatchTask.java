/*
 * Runs one small action chosen by an integer opcode, casting the stored target and argument to the
 * types that action needs. Cases 0 to 28 cover recorder state changes, audio routing,
 * event-channel messages, log writes, and camera and audio-source release; any other opcode
 * reloads a playback controller. There is no state of its own beyond the three final fields, so
 * every effect lands on the objects passed in or on static holders such as the event-channel sink.
 * Case 7 posts a new task with opcode 8, so routed-device updates run in two hops on the tracker's
 * handler.
 */
package app.dispatch;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioRouting;
import android.net.Uri;
import android.os.HandlerThread;
import android.util.Log;

import app.wujee.App;

import calls.EventChannels;

import camera.CompletionHandler;
import camera.Emitter;
import camera.Notification;
import camera.ShutdownExecutor;

import channel.EventSink;
import channel.ResponseSink;

import com.cloudwebrtc.webrtc.audio.AudioSwitchManager;
import com.cloudwebrtc.webrtc.utils.AnyThreadResult;
import com.cloudwebrtc.webrtc.utils.AnyThreadSink;

import core.RequestToken;
import core.ResultSink;
import core.StreamRegistry;
import core.StreamTable;

import diagnostics.Diagnostics;

import events.EventDispatcher;
import events.Notifier;

import futures.Completer;

import ids.CameraIdStore;

import io.openim.flutter_openim_sdk.util.CommonUtil;

import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;

import jobs.Job;
import jobs.JobHandle;

import keys.ConnectionKey;

import lang.StringPair;

import logging.Logger;

import logs.AppLog;

import managed.ManagedResource;

import maps.MapUtils;

import pipeline.Cancellable;
import pipeline.ChannelState;
import pipeline.PipeResources;

import presence.PresenceBuffer;

import provider.SessionLock;

import routes.RouteSelector;

import settings.AudioConfig;

import sound.AudioSourceState;

/**
 * A runnable that performs one of several small actions on a target and an
 * argument, selected by an opcode.
 */
@SuppressWarnings("unchecked")
public final class DispatchTask implements Runnable {

  // Dispatch identifier for the action to perform and the models involved.
  public final int opcode;
  public final Object target;
  public final Object argument;

  /**
   * Stores the values without checking them, so a mismatched opcode and target type only fails
   * with a ClassCastException when run executes.
   */
  public DispatchTask(int opcode, Object target, Object argument) {
    this.opcode = opcode;
    this.target = target;
    this.argument = argument;
  }

  @Override
  public final void run() {
    // Opcodes outside 0 to 28, including negative ones, reach the default branch, which treats the
    // target as a playback controller.
    switch (opcode) {
      case 0: // Video source state change
        VideoRecorder recorder = (VideoRecorder) target;
        VideoSourceState newState = (VideoSourceState) argument;
        // The new state is written before the comparison, so the recorder always holds the latest
        // state even when nothing changed.
        VideoSourceState previous = recorder.sourceState;
        recorder.sourceState = newState;
        if (previous != newState) {
          Logger.log("Recorder", "Video source has transitioned to state: " + newState);
          if (newState == VideoSourceState.INACTIVE) {
            // With no stop request, the pending delayed job is cancelled and the pipeline is
            // reset; otherwise the active recording is stopped instead.
            if (recorder.stopRequest == null) {
              DelayedJob stopJob = recorder.pendingJob;
              if (stopJob != null) {
                // The cancelled flag guards against a second cancel, and cancel(false) lets a job
                // that has already started finish rather than interrupting it.
                if (!stopJob.cancelled) {
                  stopJob.cancelled = true;
                  Future<?> future = stopJob.future;
                  if (future != null) {
                    future.cancel(false);
                    stopJob.future = null;
                  }
                }
                // Cleared whether or not the job was already cancelled, so a later transition
                // finds no stale job.
                recorder.pendingJob = null;
              }

              recorder.resetPipeline(false);
            } else {
              recorder.stopFlag = true;
              ActiveRecording active = recorder.activeRecording;
              // The break leaves the switch just as return does, skipping the stop when there is
              // no recording or it has already stopped.
              if (active == null || active.stopped) break;
              recorder.stopRecording(active, 4, null);
            }
          } else if (newState == VideoSourceState.ACTIVE_NON_STREAMING) {
            Future<?> future = recorder.pendingTimeout;
            // The pending cancel task is cancelled only when the timeout future was still
            // cancellable, that is, it had not yet run or finished.
            if (future != null && future.cancel(false)) {
              Cancellable pendingStop = recorder.pendingCancel;
              if (pendingStop != null) {
                VideoRecorder.cancelTask(pendingStop);
              }
            }
          }
        } else {
          Logger.log("Recorder", "Video source transitions to the same state: " + newState);
        }
        return;
      case 1: // Executor.execute(Runnable)
        Executor executor = (Executor) target;
        // Whether the runnable runs inline or on another thread depends entirely on the executor
        // passed as target.
        executor.execute((Runnable) argument);
        return;
      case 2: // ActiveRecording event notification
        ActiveRecording activeRecording = (ActiveRecording) target;
        RecordingEvent event = (RecordingEvent) argument;
        activeRecording.eventListener.accept(event);
        return;
      case 3: // Controller reset for the current token
        DeviceConnectionController controller = (DeviceConnectionController) target;
        RequestToken token = (RequestToken) argument;
        // Reference equality means a token from an earlier request leaves the controller
        // untouched.
        if (token == controller.token) controller.reset();
        return;
      case 4: // Stream entry removal
        StreamEntry entry = (StreamEntry) target;
        StreamRegistry registry = (StreamTable) argument;
        // The entry is removed from both the ordered list and the lookup so the two views of the
        // registry stay in step.
        registry.order.items.remove(entry);
        registry.lookup.remove(entry);
        return;
      case 5: // Report event 1013 to the dispatcher
        audio.RouteHandler handler = (audio.RouteHandler) target;
        SessionLock sync = (SessionLock) argument;
        // The empty synchronized block blocks until any thread holding the lock releases it, and
        // it makes writes done under that lock visible before the session is read.
        synchronized (sync) {
        }
        provider.ProviderSession session = handler.session;
        EventDispatcher dispatcher = session.engine.dispatcher;
        ConnectionKey connKey = dispatcher.context.key;
        // The dispatcher resolves its own connection key and then dispatches event 1013 with a new
        // Notifier built from 28.
        dispatcher.dispatch(dispatcher.resolve(connKey), 1013, new Notifier(28));
        return;
      case 6: // RouteSelector.select
        audio.RouteHandler handler0 = (audio.RouteHandler) target;
        provider.RouteChange change = (provider.RouteChange) argument;
        provider.ProviderSession session0 = handler0.session;
        RouteSelector.select(session0.engine.routes, change);
        return;
      case 7: // Post the routed device to the handler
        tracking.AudioRouteTracker tracker = (tracking.AudioRouteTracker) target;
        AudioRouting routing = (AudioRouting) argument;
        AudioDeviceInfo deviceInfo = routing.getRoutedDevice();
        // A null routed device posts nothing, so the previous device stays published.
        if (deviceInfo != null) {
          // Posting to the tracker's handler makes case 8 run on that handler's thread rather than
          // the caller's.
          tracker.handler.post(new DispatchTask(8, tracker, deviceInfo));
        }
        return;
      case 8: // Publish a changed routed device
        tracking.AudioRouteTracker tracker0 = (tracking.AudioRouteTracker) target;
        AudioDeviceInfo device = (AudioDeviceInfo) argument;
        audio.ActiveAudioSession activeSession = tracker0.session;
        // Without an active session the device is dropped, not queued for later.
        if (activeSession != null) {
          audio.AudioSession audioSession =
              (audio.AudioSession) tracker0.holder.store;
          audio.DeviceFlow flow = audioSession.deviceFlow;
          if (flow != null) {
            // Only publish when the routed device has changed.
            AudioDeviceInfo current = (AudioDeviceInfo) flow.current;
            // equals with a null current is false, so the first routed device is always published;
            // repeats of the same device are ignored.
            if (!device.equals(current)) {
              // The current device is stored before publishing, so a comparison made during
              // publish already sees the new device.
              flow.current = device;
              Context ctx = flow.context;
              AudioConfig config = flow.config;
              flow.publish(audio.DeviceSelection.create(ctx, config, device));
            }
          }
        }
        return;
      case 9: // Add a listener and flush when ready
        listeners.EventQueue queue = (listeners.EventQueue) target;
        listeners.Listener listener = (listeners.Listener) argument;
        queue.listeners.add(listener);
        // The listener is always added; a negative readyState leaves it waiting until a later
        // flush.
        boolean ready = queue.readyState >= 0;
        if (ready) queue.flush();
        return;
      case 10: // CommonUtil response delivery
        ResponseSink sink = (ResponseSink) target;
        // Target and argument are passed through unchanged.
        CommonUtil.a(sink, argument);
        return;
      case 11: // Dart log message
        App app = (App) target;
        String message = (String) argument;
        try {
          // Any failure while writing the log is swallowed, so logging can never throw out of run.
          AppLog.write(app, "dart", message);
        } catch (Throwable ignore) {
        }
        return;
      case 12: // openFile failure log
        App app0 = (App) target;
        Throwable error0 = (Throwable) argument;
        try {
          // The text is the throwable's string form after the prefix, so it includes the exception
          // class and its message.
          String msg = "openFile: " + error0;
          AppLog.write(app0, "dart", msg);
        } catch (Throwable ignore) {
        }
        return;
      case 13: // Send an "ended" event
        String id = (String) target;
        Map<String, ?> data = (Map<String, ?>) argument;
        EventSink sink0 = EventChannels.sink;
        // With no sink registered, the event is dropped silently.
        if (sink0 != null) {
          String reason;
          StringPair p0 = new StringPair("id", id);
          Object reasonObj = data.get("reason");
          // A missing reason becomes an empty string, so the payload always carries both the id
          // and reason keys.
          if (reasonObj != null)
            reason = (String) reasonObj;
          else
            reason = "";
          StringPair p1 = new StringPair("reason", reason);
          java.util.Map<String, ?> payload = MapUtils.mapOf(p0, p1);
          sink0.send("ended", payload, null);
        }
        return;
      case 14: // Unregister the channel if it matches
        calls.ChannelRequest call = (calls.ChannelRequest) target;
        android.content.Context ctx = (android.content.Context) argument;
        // Only a name still present in the registered set is unregistered, so a repeated request
        // does nothing.
        if (sets.Sets.contains(EventChannels.channelNames, call.name)) {
          EventChannels.unregister(ctx, call.name);
        }
        return;
      case 15: // Deliver the value, or null
        calls.ResultCallback callback = (calls.ResultCallback) target;
        values.OptionalValue value = (values.OptionalValue) argument;
        // An absent value is delivered as null rather than skipping the callback.
        callback.onResult(value.isPresent() ? (String) value.get() : null);
        return;
      case 16:
        AudioSwitchManager manager = (AudioSwitchManager) target;
        // The manager and the argument, cast to Class, go unchanged to the static helper.
        AudioSwitchManager.a(manager, (Class) argument);
        return;
      case 17:
        AnyThreadResult result = (AnyThreadResult) target;
        AnyThreadResult.b(result, argument);
        return;
      case 18:
        AnyThreadSink sink1 = (AnyThreadSink) target;
        AnyThreadSink.a(sink1, argument);
        return;
      case 19:
        Registration reg = (Registration) target;
        ResultSink resultSink = (ResultSink) argument;
        // The registration is handed to the sink as its result.
        resultSink.accept(reg);
        return;
      case 20: // Release camera resources and stop the worker thread
        camera.CameraConnection cameraConnection = (camera.CameraConnection) target;
        Completer completer = (Completer) argument;
        PipeResources resources = cameraConnection.resources;
        // getAndSet lets only the first call release the resources, while stopping the thread and
        // completing still happen on every call.
        if (!resources.closed.getAndSet(true)) {
          PresenceBuffer presenceBuffer = resources.buffer;
          presenceBuffer.running = false;
          // The camera id, count and pending items are cleared under the buffer's lock, so code
          // synchronized on that lock sees them reset together.
          synchronized (presenceBuffer.lock) {
            presenceBuffer.cameraId = null;
            presenceBuffer.count = 0;
            presenceBuffer.pending.clear();
          }
          audio.DeviceFlow deviceFlow = resources.cameraFlow;
          Log.i("PipePresenceSrc", "Stopping camera ID flow collection.");
          // compareAndSet lets only one caller cancel the collection job and clear its handle.
          if (deviceFlow.collecting.compareAndSet(true, false)) {
            JobHandle job = (Job) deviceFlow.current;
            if (job != null) {
              job.cancel(null);
            }
            deviceFlow.current = null;
          }
          // The id store is released only if it was already created, so closing never builds it
          // just to release it.
          if (resources.cameraIds.isInitialized()) {
            CameraIdStore store = resources.cameraIds.getValue();
            synchronized (store.lock) {
              boolean alreadyReleased = store.released;
              if (alreadyReleased) {
                // A second release throws here; the exception leaves run, so the completer below
                // is not completed.
                throw new IllegalStateException("Check failed.");
              }
              ManagedResource heldRes = store.owner.handleRef.get();
              heldRes.release();
              store.released = true;
            }
          }
        }

        // Stops the worker thread if previously created.
        HandlerThread thread = cameraConnection.thread;
        if (thread != null) {
          Executor executor0 = cameraConnection.executor;
          // Only a ShutdownExecutor is shut down, and the isShutdown check under its lock means
          // shutdown is requested once.
          if (executor0 instanceof ShutdownExecutor) {
            ShutdownExecutor shutdownExecutor = (ShutdownExecutor) executor0;
            synchronized (shutdownExecutor.lock) {
              if (!shutdownExecutor.executor.isShutdown()) {
                shutdownExecutor.executor.shutdown();
              }
            }
          }
          // The thread quits after its executor is shut down; quit drops messages still waiting in
          // its queue.
          thread.quit();
        }
        // Completes with null even when the resources had already been closed by an earlier call.
        completer.complete(null);
        return;
      case 21: // Chaining CompletionHandler
        CompletionHandler completion = (CompletionHandler) target;
        CompletionHandler next = (CompletionHandler) argument;
        // The first handler always runs before the chained one; a null next is skipped.
        completion.onComplete();
        if (next != null) next.onComplete();
        return;
      case 22:
        camera.SourceRequest descriptor = (camera.SourceRequest) target;
        ResultSink resultSink0 = (ResultSink) argument;
        resultSink0.accept(descriptor);
        return;
      case 23: // Emitter emit -> target.emit(argument)
        Emitter emitter = (Emitter) target;
        emitter.emit((Notification) argument);
        return;
      case 24: // Apply a channel state unless the source is released
        sound.AbstractAudioSource source = (sound.AbstractAudioSource) target;
        ChannelState channelState = (ChannelState) argument;
        AudioSourceState sourceState = source.state;
        // A configured or started source accepts a new channel state, and a released one is only
        // logged.
        if (sourceState != AudioSourceState.CONFIGURED && sourceState != AudioSourceState.STARTED) {
          // States other than configured, started or released are ignored with no log.
          if (sourceState == AudioSourceState.RELEASED) {
            Diagnostics.log("AudioSource is released");
          }
        } else {
          ChannelState old = source.channelState;
          // The change is applied only when the state differs, so repeating the same state causes
          // no work.
          if (old != channelState) source.applyChannelState(channelState);
        }
        return;
      case 25: // Release the audio source
        sound.AbstractAudioSource source0 = (sound.AbstractAudioSource) target;
        Completer completer0 = (Completer) argument;
        try {
          AudioSourceState state = source0.state;
          // Only a configured or started source is released. In any other state the completer still
          // completes.
          if (state == AudioSourceState.CONFIGURED || state == AudioSourceState.STARTED) {
            source0.applyChannelState(null);
            // The previous value is discarded; this only marks the shutdown flag closed.
            source0.shutdown.closed.getAndSet(true);

            sound.SourceCloser closer = source0.closer;
            // The closer task with code 3 is submitted at most once per closer.
            if (!closer.closed.getAndSet(true)) {
              closer.executor.execute(
                new sound.SourceTask(closer, 3));
            }

            source0.stopSource();
            // RELEASED is set last, so a failure in an earlier step leaves the old state and goes
            // to fail below.
            source0.setState(sound.AudioSourceState.RELEASED);
          }

          completer0.complete(null);
        } catch (Throwable error1) {
          // Any throwable from the release steps fails the completer instead of escaping run.
          completer0.fail(error1);
        }
        return;
      case 26: // Copy the source gain to the recorder
        sound.AbstractAudioSource source1 = (sound.AbstractAudioSource) target;
        handlers.RecorderErrorHandler handler1 = (handlers.RecorderErrorHandler) argument;
        double gain = source1.gain;
        VideoRecorder recorder0 = handler1.recorder;
        // The gain is copied once when this runs, so later gain changes need another task.
        recorder0.audioLevel = gain;
        return;
      case 27: // Audio source error after start
        handlers.RecorderErrorHandler handler2 = (handlers.RecorderErrorHandler) target;
        Throwable error2 = (Throwable) argument;
        Logger.logError("Recorder", "Error occurred after audio source started.", error2);
        // Only AudioSourceException goes to the error sink; other errors are only logged.
        if (error2 instanceof sound.AudioSourceException) {
          ErrorSink errorSink = handler2.errorSink;
          errorSink.accept(error2);
        }
        return;
      case 28: // Attach the controller for the item's uri
        media.MediaSession mediaSession = (media.MediaSession) target;
        media.MediaItem item = (media.MediaItem) argument;
        holder.SessionHolder sessionHolder = mediaSession.holder;
        media.MediaStore mediaStore = (media.MediaStore) sessionHolder.store;
        java.util.Map<Uri, ?> ctrlMap = mediaStore.registry.controllers;
        Uri uri = item.uri;
        // A controller is expected to be registered for the item's uri before this runs.
        player.PlaybackController loadController = (player.PlaybackController) ctrlMap.get(uri);
        loadController.setAttached(true);
        return;
      default: // Reload the playback uri
        player.PlaybackController playback = (player.PlaybackController) target;
        Uri playbackUri = (Uri) argument;
        // The loaded flag is cleared before prepare, so the controller is marked not loaded while
        // the new uri is being prepared.
        playback.loaded = false;
        playback.prepare(playbackUri);
    }
  }
}
