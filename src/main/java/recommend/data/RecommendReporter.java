/*
 * Reports recommended items to a statistics endpoint, both on demand and from a background timer.
 * start() gives a ReportTask two caller-owned lists and runs it every five seconds. Each run
 * drains the pending list and pulls out topic and note resources whose time tag is at least a
 * second old. It then sends their key_cataid pairs as one comma-separated string through
 * reportRecommends, which, like reportRecommendShown, goes through RecommendRepository and only
 * logs the outcome.
 */
package recommend.data;

import android.arch.lifecycle.Observer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.study.home.mainpage2.recommend.bean.RecommendNote;
import com.elnoren.mobile.study.home.mainpage2.recommend.bean.RecommendTopic;

import modules.app.common.log.AppLogger;
import app.core.common.network.Resource2;
import app.mobile.base.util.TextUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import http.HttpCall;
import http.HttpResponse;
import http.ResponseCallback;

public class RecommendReporter {

    /**
     * Both timer and reportTask are null while stopped, and start() replaces them together.
     */
    public Timer timer;
    public ReportTask reportTask;

    /**
     * The lists are kept by reference, not copied. The timer thread takes items from them while
     * holding each list's lock, so the caller adds through the same lock (a synchronized list).
     */
    public void start(List<Resource> resourceList, List<Resource> pendingList) {
        // Cancelling any earlier run first keeps a second start() from leaving an older timer
        // still reporting the same lists.
        this.stop();
        timer = new Timer();
        reportTask = new ReportTask();
        reportTask.setResources(resourceList, pendingList);
        // The first run comes after 5000 ms and then one every 5000 ms, on the timer's own thread.
        timer.schedule(reportTask, 5000, 5000);
    }

    /**
     * Cancels the task, then the timer, and nulls both; with nothing running it does nothing.
     */
    public void stop() {
        if (reportTask != null) {
            reportTask.cancel();
            reportTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Matches by reference (==), not equals(), and removes only the first match; a list without
     * the item is left unchanged.
     */
    public static void removeResource(List<Resource> list, Resource toRemove) {
        Iterator<Resource> iterator = list.listIterator();
        while (iterator.hasNext()) {
            Resource resource = iterator.next();
            if (resource == toRemove) {
                iterator.remove();
                return;
            }
        }
    }

    /**
     * A tag of zero or less means the item is not being timed; otherwise it expires once 1000 ms
     * have passed, so a tag set 1500 ms ago is expired and one set 500 ms ago is not.
     */
    public static boolean isTimeExpired(long timeTag) {
        return (timeTag > 0) && (System.currentTimeMillis() - timeTag >= 1000);
    }

    public static void reportRecommendShown(String type, String from) {
        // From "home" and type "topic" the key is "home_topic".
        String key = from + "_" + type;
        RecommendRepository.getInstance().reportVisitLive(key).observeForever(new Observer<Resource2<String>>() {
            @Override
            public void onChanged(@Nullable Resource2<String> stringResource2) {
                AppLogger.getInstance().d("analysis_home:", "recommend");
            }
        });
    }

    public static void reportRecommends(String type) {
        // An empty type sends nothing, which covers the empty string buildReportKeys returns when
        // no item is a topic or note.
        if (TextUtil.isEmpty(type)) {
            return;
        }
        // The call runs asynchronously and both outcomes are only logged, so items already taken
        // off the lists are not retried.
        RecommendRepository.getInstance().reportVisit(type).enqueue(new ResponseCallback<String>() {
            @Override
            public void onResponse(@NonNull HttpCall<String> call, @NonNull HttpResponse<String> response) {
                AppLogger.getInstance().d("analysis_home:", "recommends");
            }

            @Override
            public void onFailure(@NonNull HttpCall<String> call, @NonNull Throwable throwable) {
                AppLogger.getInstance().d("analysis_home:", "recommends fail");
            }
        });
    }

    public static class ReportTask extends TimerTask {

        public List<Resource> resources;
        public List<Resource> pendingResources;

        public ReportTask() {
        }

        public void setResources(List<Resource> resourceList, List<Resource> pendingList) {
            resources = resourceList;
            pendingResources = pendingList;
        }

        @Override
        public void run() {
            // Exceptions are caught because one escaping TimerTask.run() ends the Timer thread and
            // cancels every later run.
            try {
                reportExpired();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void reportExpired() {
            List<Resource> expiredResources = new ArrayList<>();
            // Pending items are reported on the next tick with no time check; copying and clearing
            // under the list's lock makes items added meanwhile wait for the following tick.
            if (pendingResources != null && !pendingResources.isEmpty()) {
                synchronized (pendingResources) {
                    expiredResources.addAll(pendingResources);
                    pendingResources.clear();
                }
            }
            if (resources != null && !resources.isEmpty()) {
                synchronized (resources) {
                    // Only RecommendTopic and RecommendNote contents are checked; any other
                    // resource stays in the list.
                    for (Iterator<Resource> iterator = resources.listIterator(); iterator.hasNext(); ) {
                        Resource resource = iterator.next();
                        if (resource.getContents() instanceof RecommendTopic) {
                            RecommendTopic content = (RecommendTopic) resource.getContents();
                            if (isTimeExpired(content.getTimeTag())) {
                                // Zeroing the tag makes isTimeExpired return false for this item
                                // from now on.
                                content.setTimeTag(0);
                                iterator.remove();
                                expiredResources.add(resource);
                            }
                        } else if (resource.getContents() instanceof RecommendNote) {
                            RecommendNote content = (RecommendNote) resource.getContents();
                            if (isTimeExpired(content.getTimeTag())) {
                                content.setTimeTag(0);
                                iterator.remove();
                                expiredResources.add(resource);
                            }
                        }
                    }
                }
            }
            if (expiredResources.isEmpty()) {
                return;
            }
            reportRecommends(buildReportKeys(expiredResources));
        }

        /**
         * Joins each topic or note as key, underscore, cataid and separates items with commas,
         * skipping other contents: keys a1 and a2 with cataids c1 and c2 give "a1_c1,a2_c2". The
         * trailing comma is cut, and an empty builder yields "".
         */
        private String buildReportKeys(List<Resource> resourceList) {
            StringBuilder builder = new StringBuilder();
            for (Resource resource : resourceList) {
                if (!(resource.getContents() instanceof RecommendTopic)
                        && !(resource.getContents() instanceof RecommendNote)) {
                    continue;
                }
                builder.append(resource.getKey());
                builder.append("_");
                builder.append(resource.getCataid());
                builder.append(",");
            }
            if (builder.length() > 0) {
                return builder.substring(0, builder.length() - 1);
            }
            return builder.toString();
        }
    }

}
