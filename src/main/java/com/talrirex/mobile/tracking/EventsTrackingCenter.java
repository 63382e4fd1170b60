package com.talrirex.mobile.tracking;

import android.content.Context;

import com.talrirex.mobile.logs.CLog;
import com.talrirex.mobile.misc.FS;
import com.talrirex.mobile.misc.J;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents a Events Tracking Center implementation.
 *
 * This class is responsible for dispatching track calls to registered trackers.
 */
public class EventsTrackingCenter {
  /** The property key for the trackers. */
  public static final String TrackersKey = "trackers";
  /** The property key used to trigger the event in trackerInfo. */
  public static final String AlsoTriggerKey = "alsoTrigger";
  /** The property key used to get access to the class name property. */
  public static final String TrackerClassNameKey = "className";
  /** The property key for the events map. */
  public static final String EventsKey = "events";

  /*
   * Fields
   */
  private final Map<String, EventTrackingDefinition> _eventTrackingDefByKeyMap;
  private final List<EventsTracker> _trackers;


  /*
   * Constructors
   */
  public EventsTrackingCenter(final int rawEventsTrackingPlan, final Context context) {
    List<EventsTracker> trackers;
    Map<String, EventTrackingDefinition> eventTrackingDefByKeyMap;

    // Any failure from here on leaves both trackers and events empty, even if the trackers were
    // already parsed. track then only logs "not mapped".
    try {
      // Load RAW file
      final String eventsTrackingPlanString = FS.readStringFromRawResource(rawEventsTrackingPlan, "UTF-8", context);
      // Parse Events tracking plan, which is JSON
      final JSONObject eventsTrackingPlanJSON = new JSONObject(eventsTrackingPlanString);
      // Initialize trackers
      trackers = _parseEventsTracker(eventsTrackingPlanJSON.getJSONArray(TrackersKey), context);
      // Initialize tracked events
      eventTrackingDefByKeyMap = _parseEventTrackingDefinitionByKeyMap(eventsTrackingPlanJSON.getJSONObject(EventsKey));
    } catch (final Exception exception) {
      CLog.e("EventsTrackingCenter: Exception while loading the Events Tracking Plan", exception);
      // Initialize with empty data
      eventTrackingDefByKeyMap = Collections.emptyMap();
      trackers = Collections.emptyList();
    }

    _eventTrackingDefByKeyMap = Collections.unmodifiableMap(eventTrackingDefByKeyMap);
    _trackers = Collections.unmodifiableList(trackers);
  }

  /** Tracks a given event for each tracker. */
  public void track(final String eventKey, final boolean eventIsPageView, final EventsDataProvider eventDataProvider) {
    if (eventKey != null) {
      final long nowTimeStamp = System.currentTimeMillis();
      // Validate event : If double page view, do not record the double page view
      if (eventIsPageView && ((_lastPageViewTrackingTimeStamp + _pageViewTrackingDelay) > nowTimeStamp)) {
        CLog.w("TrackingCenter: NOT tracking " + eventKey + " - page-view protection.");
      } else {
        final EventTrackingDefinition trackingDef = _eventTrackingDefByKeyMap.get(eventKey);
        // The event is correct, save current timeStamp
        if (eventIsPageView) {
          // A page view is stamped even when it turns out unmapped or no tracker accepts it, which
          // blocks the next one for the delay.
          _lastPageViewTrackingTimeStamp = nowTimeStamp;
        }
        // Track this event (as-is, if mapping exists)
        if (trackingDef != null) {
          if (_track(trackingDef, eventDataProvider)) {
            CLog.i("TrackingCenter: Tracked " + eventKey);
            _triggeredEventKeys.add(eventKey);//store the event's key that has been tracked
            // Chained events are followed only when at least one tracker accepted the current
            // event.
            final String triggeredEventKey = J.optFString(trackingDef.getConfig(), AlsoTriggerKey);
            if (triggeredEventKey != null) {
              //prevent infinite Loop, test if the event key to be triggered has not been tracked before
              if (!_triggeredEventKeys.contains(triggeredEventKey)) {
                track(triggeredEventKey, false, eventDataProvider);//a triggered event is not a page view
                // Returning skips the clear below, which the nested call has already done.
                return;
              } else {
                CLog.w("EventsTrackingCenter : Event triggered has already been tracked before, infinite Loop Avoided ! " + triggeredEventKey);
              }
            }
          } else {
            CLog.i("TrackingCenter: Did NOT track " + eventKey);
          }
        } else {
          CLog.i("TrackingCenter: Event " + eventKey + " is not mapped.");
        }
      }
    }
    // Must run on every exit path, or keys from this chain would block the same events on the next
    // track call.
    _triggeredEventKeys.clear();//Mandatory! clean all the triggered key
  }

  /*
   * Event Tracking management
   */
  private boolean _track(final EventTrackingDefinition eventTrackingDefinition, final EventsDataProvider eventDataProvider) {
    boolean eventWasTracked = false;
    for (final EventsTracker tracker : _trackers) {
      // |= rather than || so every tracker receives the event even after one has accepted it.
      eventWasTracked |= tracker.track(eventTrackingDefinition, eventDataProvider);
    }
    return eventWasTracked;
  }

  /*
   * Parse methods
   */
  private static List<EventsTracker> _parseEventsTracker(final JSONArray trackersJSON, final Context context)
  throws JSONException {
    final List<EventsTracker> trackers =  new ArrayList<EventsTracker>();
    // Trackers keep the order given in the plan, and _track calls them in that order.
    for (int trackerIndex = 0, end = trackersJSON.length(); trackerIndex != end; ++trackerIndex) {
      // getJSONObject throws on a non-object element, which aborts the whole plan load in the
      // constructor.
      final JSONObject trackerJSON = trackersJSON.getJSONObject(trackerIndex);
      if (trackerJSON != null) {
        final String trackerClassName = J.optFString(trackerJSON, TrackerClassNameKey);
        if (trackerClassName != null) {
          Class<?> trackerClass;
          try {
            trackerClass = Class.forName(trackerClassName);
            if (EventsTracker.class.isAssignableFrom(trackerClass)) {
              final Class<? extends EventsTracker> eventsTrackerClass = trackerClass.asSubclass(EventsTracker.class);
              EventsTracker eventsTracker;
              try {
                // newInstance needs an accessible no-argument constructor. A failure here or in
                // initialize drops only this tracker.
                eventsTracker = eventsTrackerClass.newInstance();
                try {
                  eventsTracker.initialize(trackerJSON, context);
                  CLog.i("EventsTrackersCenter: Initialized tracker #" + (trackerIndex + 1) + ": " + eventsTracker.getName());
                  trackers.add(eventsTracker);
                } catch (final Exception exception) {
                  CLog.e("EventsTrackingCenter: Cannot create " + trackerClass, exception);
                }
              } catch (final Exception exception) {
                CLog.e("EventsTrackingCenter: Cannot create " + trackerClass, exception);
              }
            } else {
              CLog.e("EventsTrackingCenter: " + trackerClass + " is not implemented EventsTracker.");
            }
          } catch (final ClassNotFoundException classNotFoundException) {
            CLog.e("EventsTrackingCenter: Invalid class name " + trackerClassName, classNotFoundException);
          }
        } else {
          CLog.e("EventsTrackingCenter: Missing " + TrackerClassNameKey + " property for tracker #" + trackerIndex);
        }
      }
    }
    return trackers;
  }

  private static Map<String, EventTrackingDefinition> _parseEventTrackingDefinitionByKeyMap(final JSONObject json) {
    final Map<String, EventTrackingDefinition> eventTrackingDefinitionByKeyMap = new HashMap<String, EventTrackingDefinition>();
    // Keys whose value is not a JSON object are skipped without logging.
    final Iterator<String> jsonI = json.keys();
    while (jsonI.hasNext()) {
      final String key = jsonI.next();
      final JSONObject config = json.optJSONObject(key);
      if (key != null && config != null) {
        eventTrackingDefinitionByKeyMap.put(key, new EventTrackingDefinition(key, config));
      }
    }
    return eventTrackingDefinitionByKeyMap;
  }

  /**
   * Used to remember the timeStamp of the last page-view tracking.
   */
  private long _lastPageViewTrackingTimeStamp;
  /**
   * The number of milliseconds that need to go by after a page view
   * before another page view can be tracked.
   */
  private final long _pageViewTrackingDelay = 125;

  /**
   * Keep a record of the triggered event keys
   */
  private final List<String> _triggeredEventKeys = new ArrayList<String>();
}
