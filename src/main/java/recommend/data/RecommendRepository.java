/*
 * Singleton source for recommendation data and visit reports. requestRecommendList fetches the
 * list and converts its body through parseRecommendList. That method keeps only resources that
 * have content and a cataid of 100000020 or 100000021. It turns their content string into a
 * RecommendTopic or RecommendNote with image items, then refreshes each topic's join state from
 * the user's groups. reportVisitLive and reportVisit send the same signed request, one as LiveData
 * and one as an HttpCall that RecommendReporter enqueues.
 */
package recommend.data;

import android.arch.lifecycle.LiveData;

import com.elnoren.library.data.DataModel;
import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.branch.GroupManager;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.study.home.mainpage2.recommend.bean.ImageItem;
import com.elnoren.mobile.study.home.mainpage2.recommend.bean.RecommendListData;
import com.elnoren.mobile.study.home.mainpage2.recommend.bean.RecommendNote;
import com.elnoren.mobile.study.home.mainpage2.recommend.bean.RecommendTopic;
import com.elnoren.study.account.AccountManager;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import app.core.common.network.Resource2;
import modules.app.base.net.ApiClient;
import app.mobile.base.net.request.BodyConverter;
import app.mobile.base.net.request.HttpRequest;
import app.mobile.base.util.TextUtil;
import app.mobile.base.util.SignUtil;
import app.mobile.feature.study.home.RecommendApi;
import app.mobile.base.session.SessionManager;
import app.common.json.GsonProvider;
import app.support.reflect.generic.TypeHolder;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import okhttp3.ResponseBody;

import http.HttpCall;

@NBSInstrumented
public class RecommendRepository {

    /**
     * volatile so the double-checked locking in getInstance() cannot hand out a partly constructed
     * instance.
     */
    public static volatile RecommendRepository instance;

    public static final String SIGN_SALT = "YOUR_SIGN_SALT";

    /**
     * The first check skips the lock once the instance exists; the second, inside the lock, makes
     * two threads that both pass the first check create only one instance.
     */
    public static RecommendRepository getInstance() {
        if (instance == null) {
            synchronized (RecommendRepository.class) {
                if (instance == null) {
                    instance = new RecommendRepository();
                }
            }
        }
        return instance;
    }

    public LiveData<Resource2<DataModel<RecommendListData>>> requestRecommendList(Map<String, String> params) {
        // The custom converter means the LiveData delivers the already filtered and typed list
        // from parseRecommendList rather than a plainly parsed body.
        return new HttpRequest().converter(new BodyConverter<DataModel<RecommendListData>>() {
            @Override
            public DataModel<RecommendListData> convert(ResponseBody body) throws IOException {
                // string() reads the whole response body into memory at once.
                return parseRecommendList(body.string());
            }
        }).baseUrl(ApiClient.Mode.DEFAULT, "https://api.recommend.example/").create(RecommendApi.class).getRecommendList(params);
    }

    private DataModel<RecommendListData> parseRecommendList(String text) {
        Gson gson = GsonProvider.getGson();
        // The empty anonymous subclass keeps the full generic type, which a plain class literal
        // would lose.
        Type type = new TypeHolder<DataModel<RecommendListData>>() {
        }.getType();
        // Parsing goes through the instrumentation helper when gson is a Gson instance and through
        // gson directly otherwise.
        DataModel<RecommendListData> result = !(gson instanceof Gson)
                ? gson.fromJson(text, type)
                : NBSGsonInstrumentation.fromJson(gson, text, type);
        // A response without data or list comes back unchanged, skipping the filtering and the
        // join-state refresh.
        if (result.getData() == null
                || result.getData().getList() == null) {
            return result;
        }
        List<Resource> list = result.getData().getList();
        Iterator<Resource> iterator = list.iterator();
        // Iterating with an explicit iterator allows removal during the walk: empty content and
        // any cataid other than the two handled are dropped, so callers see only topics and notes.
        while (iterator.hasNext()) {
            Resource resource = iterator.next();
            if (TextUtil.isEmpty(resource.getContent())) {
                iterator.remove();
                continue;
            }
            if (Objects.equals(resource.getCataid(), "100000020")) {
                Gson gsonBoard = GsonProvider.getGson();
                RecommendTopic topic = !(gsonBoard instanceof Gson)
                        ? gsonBoard.fromJson(resource.getContent(), RecommendTopic.class)
                        : NBSGsonInstrumentation.fromJson(gsonBoard, resource.getContent(), RecommendTopic.class);
                topic.setImageItems(buildImageItems(topic.getImgs(), topic.getAttachment()));
                // The topic's circle id, name and bbsid are wrapped in a Group; bbsid is also the
                // value updateJoinState matches on.
                Group group = new Group();
                group.setId(topic.getCircleId());
                group.setName(topic.getCircleName());
                group.setBbsid(topic.getBbsid());
                topic.setGroup(group);
                resource.setContents(topic);
            } else if (Objects.equals(resource.getCataid(), "100000021")) {
                Gson gsonNote = GsonProvider.getGson();
                RecommendNote note = !(gsonNote instanceof Gson)
                        ? gsonNote.fromJson(resource.getContent(), RecommendNote.class)
                        : NBSGsonInstrumentation.fromJson(gsonNote, resource.getContent(), RecommendNote.class);
                note.setImageItems(buildImageItems(note.getImgs(), note.getAttachment()));

                // These counts come from the list data, not from each item, so every note gets a
                // copy for RecommendViewHolder's source header to read.
                note.setwCardNumber(result.getData().getwCardNumber());
                note.setwContributorNumber(result.getData().getwContributorNumber());
                note.setzCardNumber(result.getData().getzCardNumber());
                note.setzContributorNumber(result.getData().getzContributorNumber());

                resource.setContents(note);
            } else {
                iterator.remove();
            }
        }
        try {
            updateJoinState(list);
        } catch (Exception e) {
            // refreshing the join state is best effort
        }
        return result;
    }

    /**
     * Builds video items before images, so a video lands at index 0, the only slot
     * RecommendViewHolder.bindImages checks. For attachments [type 29 with video, type 1] and imgs
     * [u1, u2] the result is [video, u1, u2], and the attachment list keeps only the type 1 entry.
     */
    private List<ImageItem> buildImageItems(List<String> imgs, List<Attachment> attachments) {
        List<ImageItem> imageItems = new ArrayList<>();

        if (attachments != null && !attachments.isEmpty()) {
            Iterator<Attachment> it = attachments.iterator();
            while (it.hasNext()) {
                Attachment attachment = it.next();
                if (attachment.getAttachmentType() == 29) {
                    if (attachment.getAtt_video() != null) {
                        imageItems.add(ImageItem.newVideo(attachment.getAtt_video().getCoverUrl(), attachment));
                    }
                    // Every type-29 attachment is removed from the passed list, including one
                    // without a video part that produced no item.
                    it.remove();
                }
            }
        }

        if (imgs != null) {
            for (String url : imgs) {
                imageItems.add(ImageItem.newImage(url));
            }
        }
        return imageItems;
    }

    /**
     * Sets each topic's joinState to 1 when its bbsid is among the user's groups and 0 otherwise,
     * returning true if any value differed before; other contents are skipped. A null or empty
     * list returns false without reading the groups.
     */
    public static boolean updateJoinState(List<Resource> list) {
        boolean isChanged = false;
        if (list == null || list.isEmpty()) {
            return isChanged;
        }
        // The group list is read once per call and must not be null, since containsBbsid iterates
        // it directly.
        List<Group> groups = GroupManager.getInstance(SessionManager.getInstance().getContext()).getGroups();
        for (Resource resource : list) {
            if (!(resource.getContents() instanceof RecommendTopic)) {
                continue;
            }
            RecommendTopic topic = (RecommendTopic) resource.getContents();
            boolean isJoined = containsBbsid(groups, topic.getBbsid());
            if (topic.getJoinState() != (isJoined ? 1 : 0)) {
                isChanged = true;
            }
            topic.setJoinState(isJoined ? 1 : 0);
        }
        return isChanged;
    }

    /**
     * A linear scan using Objects.equals, so a null bbsid matches a group whose bbsid is also
     * null.
     */
    public static boolean containsBbsid(List<Group> groups, String bbsid) {
        for (Group group : groups) {
            if (Objects.equals(group.getBbsid(), bbsid)) {
                return true;
            }
        }
        return false;
    }

    public LiveData<Resource2<String>> reportVisitLive(String type) {
        String uid = "-999";
        String puid = AccountManager.getInstance().getAccount().getPuid();
        // The signed input is type, the fixed uid, puid and the salt concatenated in that order;
        // reportVisit builds the same string, so keep the two in step.
        String md5Id = SignUtil.sign(type + "-999" + puid + SIGN_SALT);
        return ApiClient.forBaseUrl("https://stats.recommend.example/")
                .create(RecommendApi.class)
                .reportVisitLive(puid, uid, type, md5Id);
    }

    /**
     * Returns an unsent call; RecommendReporter.reportRecommends enqueues it and only logs the
     * result.
     */
    public HttpCall<String> reportVisit(String type) {
        String uid = "-999";
        String puid = AccountManager.getInstance().getAccount().getPuid();
        String md5Id = SignUtil.sign(type + "-999" + puid + SIGN_SALT);
        return ApiClient.forBaseUrl("https://stats.recommend.example/")
                .create(RecommendApi.class)
                .reportVisit(puid, uid, type, md5Id);
    }

}
