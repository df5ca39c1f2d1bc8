/*
 * Holds one lesson's course, class, note, location, meeting and teaching-plan data in public
 * fields, and flattens it into an Android Parcel and rebuilds it from one. Parcelable nested types
 * carry the optional parts: a punch button, a live-room button, a pair of third-party live button
 * and platform, and a list of custom rows whose right side can hold an Attachment and an
 * Accessory. Writing goes through writeToParcel and reading through the Parcel constructor reached
 * from CREATOR. Every class here reads its fields in exactly the order it writes them. Getters and
 * setters mirror the public fields.
 */
package com.elnoren.mobile.course.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.elnoren.mobile.attachment.Attachment;

import java.util.List;

/**
 * Every field is public and also has a getter and setter, so callers may use either. Nothing here
 * validates values. Strings, nested objects and lists start as null, and ints start as 0.
 */
public class Curriculum implements Parcelable {

    public String courseId;                   //课程Id
    public String courseName;                 //课程名称
    public String classId;                    //班级id
    public String className;                  //班级名称
    public String lessonId;                   //本节课的id
    public String lessonConfigUuid;           //本节课的配置Id
    public String courseNoteTitle;            //课堂笔记标题
    public String courseNoteContent;          //课堂笔记内容
    /**
     * Kept as one plain string and not parsed here; it crosses the parcel with writeString and
     * readString like the text fields around it.
     */
    public String attachmentArr;
    public String lessonTime;                 //开课时间
    public String onlineLocationUrl;          //线上上课地点链接
    public String courseNoteCid;              //课堂笔记cid
    public String location;                   //线下上课地点
    public String onlineLocation;             //线上上课方式标记
    public String meetCode;                   //腾讯课议号码
    public String noteCid;                    //视频回放笔记id
    public String teacherName;                //老师名字
    public String editUrl;                    //编辑课程地址
    public String teachPlanId;                //备课分享时用id
    public String teachPlanPPT;               //备课分享时PPTurl
    public String teachPlanName;              //备课分享时课程名字
    public String title;                      //课程名字
    public String weeks;                      //周课程字段以周为单位
    public String attendanceUrl;              //签到的Url
    public int isMirror;                  //是否为课堂镜像  0为否 1为是
    public String fid;                       //组织id
    public int hasLocationHistory;        //是否开启了位置记录
    public int supportCXMeet;             //是否支持超星发起直播间
    public int supportTXMeet;             //是否支持腾讯发起直播间
    /**
     * May be null: writeParcelable records a null marker and readParcelable returns null for it,
     * so a missing punch button comes back as null after a round trip.
     */
    public PunchButton punchButton;             //签到样式
    public int showPunchButton;           //是否显示打卡签到 0：隐藏 1：显示
    public int showZhiBoButton;           //是否显示直播间
    public ZhiBoButton zhiBoButton;             //直播间
    /**
     * Written with writeTypedList and rebuilt with createTypedArrayList, so a null list comes back
     * as null and an empty list comes back as an empty list.
     */
    public List<OnlineWay> onlineWayList;  //课程上课方式
    public ClassRoomLive classRoomLive;         //添加第三方直播平台
    /**
     * Rows of left and right content, handled like onlineWayList, so a null list stays null after
     * a round trip.
     */
    public List<CustomItem> customList;


    /**
     * Leaves every field at its default, for callers that fill the object through setters or
     * direct field access.
     */
    public Curriculum() {
    }

    /**
     * Sets only the course id and the three teaching-plan fields. All other fields keep their
     * defaults, so this object parcels as those four strings plus nulls and zeros.
     */
    public Curriculum(String courseId, String teachPlanId, String teachPlanPPT, String teachPlanName) {
        this.courseId = courseId;
        this.teachPlanId = teachPlanId;
        this.teachPlanPPT = teachPlanPPT;
        this.teachPlanName = teachPlanName;
    }

    /**
     * Reads fields in the same sequence writeToParcel writes them. A Parcel stores no field names,
     * so position alone decides which value lands in which field. If a field is added to
     * writeToParcel but not here, every later read shifts by one slot; for example, readInt for
     * isMirror would consume part of a string.
     */
    public Curriculum(Parcel in) {
        courseId = in.readString();
        courseName = in.readString();
        classId = in.readString();
        className = in.readString();
        lessonId = in.readString();
        lessonConfigUuid = in.readString();
        courseNoteTitle = in.readString();
        courseNoteContent = in.readString();
        attachmentArr = in.readString();
        lessonTime = in.readString();
        onlineLocationUrl = in.readString();
        courseNoteCid = in.readString();
        location = in.readString();
        onlineLocation = in.readString();
        meetCode = in.readString();
        noteCid = in.readString();
        teacherName = in.readString();
        editUrl = in.readString();
        teachPlanId = in.readString();
        teachPlanPPT = in.readString();
        teachPlanName = in.readString();
        title = in.readString();
        weeks = in.readString();
        attendanceUrl = in.readString();
        // The int fields are interleaved with strings, so their places must match writeToParcel
        // exactly: isMirror comes after attendanceUrl and before fid.
        isMirror = in.readInt();
        fid = in.readString();
        hasLocationHistory = in.readInt();
        supportCXMeet = in.readInt();
        supportTXMeet = in.readInt();
        // writeParcelable stores the concrete class name, and readParcelable uses this class
        // loader to find that class and its CREATOR. A null marker yields null.
        punchButton = in.readParcelable(PunchButton.class.getClassLoader());
        showPunchButton = in.readInt();
        showZhiBoButton = in.readInt();
        zhiBoButton = in.readParcelable(ZhiBoButton.class.getClassLoader());
        // Reads an element count, then builds each element through OnlineWay.CREATOR. No class
        // names are stored, so elements are always rebuilt as OnlineWay. A count of -1, which is
        // written for a null list, returns null.
        onlineWayList = in.createTypedArrayList(OnlineWay.CREATOR);
        classRoomLive = in.readParcelable(ClassRoomLive.class.getClassLoader());
        // This is the last read, matching the last write. Each CustomItem reads its left and right
        // content, and the right content reads its attachment and accessory, so nested data is
        // consumed depth first.
        customList = in.createTypedArrayList(CustomItem.CREATOR);
    }

    /**
     * Parcelable.Creator, reached by its short name because this class implements Parcelable. The
     * Parcel machinery looks up a public static field named CREATOR to rebuild instances, so
     * renaming or removing it breaks unparceling.
     */
    public static final Creator<Curriculum> CREATOR = new Creator<Curriculum>() {
        @Override
        public Curriculum createFromParcel(Parcel in) {
            return new Curriculum(in);
        }

        @Override
        public Curriculum[] newArray(int size) {
            return new Curriculum[size];
        }
    };

    /**
     * The accessors from here on return the stored references themselves. A list obtained from
     * getOnlineWayList or getCustomList is the object's own list, so changes made to it show up in
     * this object.
     */
    public String getAttachmentArr() {
        return attachmentArr;
    }

    public String getAttendanceUrl() {
        return attendanceUrl;
    }

    public String getClassId() {
        return classId;
    }

    public String getClassName() {
        return className;
    }

    public ClassRoomLive getClassRoomLive() {
        return classRoomLive;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getCourseNoteCid() {
        return courseNoteCid;
    }

    public String getCourseNoteContent() {
        return courseNoteContent;
    }

    public String getCourseNoteTitle() {
        return courseNoteTitle;
    }

    public List<CustomItem> getCustomList() {
        return customList;
    }

    public String getEditUrl() {
        return editUrl;
    }

    public String getFid() {
        return fid;
    }

    public int getHasLocationHistory() {
        return hasLocationHistory;
    }

    public int getIsMirror() {
        return isMirror;
    }

    public String getLessonConfigUuid() {
        return lessonConfigUuid;
    }

    public String getLessonId() {
        return lessonId;
    }

    public String getLessonTime() {
        return lessonTime;
    }

    public String getLocation() {
        return location;
    }

    public String getMeetCode() {
        return meetCode;
    }

    public String getNoteCid() {
        return noteCid;
    }

    public String getOnlineLocation() {
        return onlineLocation;
    }

    public String getOnlineLocationUrl() {
        return onlineLocationUrl;
    }

    public List<OnlineWay> getOnlineWayList() {
        return onlineWayList;
    }

    public PunchButton getPunchButton() {
        return punchButton;
    }

    public int getShowPunchButton() {
        return showPunchButton;
    }

    public int getShowZhiBoButton() {
        return showZhiBoButton;
    }

    public int getSupportCXMeet() {
        return supportCXMeet;
    }

    public int getSupportTXMeet() {
        return supportTXMeet;
    }

    public String getTeachPlanId() {
        return teachPlanId;
    }

    public String getTeachPlanName() {
        return teachPlanName;
    }

    public String getTeachPlanPPT() {
        return teachPlanPPT;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public String getTitle() {
        return title;
    }

    public String getWeeks() {
        return weeks;
    }

    public ZhiBoButton getZhiBoButton() {
        return zhiBoButton;
    }

    /**
     * Setters store the argument as given, including null, with no copy and no check.
     */
    public void setAttachmentArr(String attachmentArr) {
        this.attachmentArr = attachmentArr;
    }

    public void setAttendanceUrl(String attendanceUrl) {
        this.attendanceUrl = attendanceUrl;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setClassRoomLive(ClassRoomLive classRoomLive) {
        this.classRoomLive = classRoomLive;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public void setCourseNoteCid(String courseNoteCid) {
        this.courseNoteCid = courseNoteCid;
    }

    public void setCourseNoteContent(String courseNoteContent) {
        this.courseNoteContent = courseNoteContent;
    }

    public void setCourseNoteTitle(String courseNoteTitle) {
        this.courseNoteTitle = courseNoteTitle;
    }

    public void setCustomList(List<CustomItem> customList) {
        this.customList = customList;
    }

    public void setEditUrl(String editUrl) {
        this.editUrl = editUrl;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public void setHasLocationHistory(int hasLocationHistory) {
        this.hasLocationHistory = hasLocationHistory;
    }

    public void setIsMirror(int isMirror) {
        this.isMirror = isMirror;
    }

    public void setLessonConfigUuid(String lessonConfigUuid) {
        this.lessonConfigUuid = lessonConfigUuid;
    }

    public void setLessonId(String lessonId) {
        this.lessonId = lessonId;
    }

    public void setLessonTime(String lessonTime) {
        this.lessonTime = lessonTime;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setMeetCode(String meetCode) {
        this.meetCode = meetCode;
    }

    public void setNoteCid(String noteCid) {
        this.noteCid = noteCid;
    }

    public void setOnlineLocation(String onlineLocation) {
        this.onlineLocation = onlineLocation;
    }

    public void setOnlineLocationUrl(String onlineLocationUrl) {
        this.onlineLocationUrl = onlineLocationUrl;
    }

    public void setOnlineWayList(List<OnlineWay> onlineWayList) {
        this.onlineWayList = onlineWayList;
    }

    public void setPunchButton(PunchButton punchButton) {
        this.punchButton = punchButton;
    }

    public void setShowPunchButton(int showPunchButton) {
        this.showPunchButton = showPunchButton;
    }

    public void setShowZhiBoButton(int showZhiBoButton) {
        this.showZhiBoButton = showZhiBoButton;
    }

    public void setSupportCXMeet(int supportCXMeet) {
        this.supportCXMeet = supportCXMeet;
    }

    public void setSupportTXMeet(int supportTXMeet) {
        this.supportTXMeet = supportTXMeet;
    }

    public void setTeachPlanId(String teachPlanId) {
        this.teachPlanId = teachPlanId;
    }

    public void setTeachPlanName(String teachPlanName) {
        this.teachPlanName = teachPlanName;
    }

    public void setTeachPlanPPT(String teachPlanPPT) {
        this.teachPlanPPT = teachPlanPPT;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWeeks(String weeks) {
        this.weeks = weeks;
    }

    public void setZhiBoButton(ZhiBoButton zhiBoButton) {
        this.zhiBoButton = zhiBoButton;
    }

    /**
     * Returns 0, so no file descriptors or other special contents are flagged for this object.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the wire format that the Parcel constructor mirrors, so change both
     * together, field for field. For example, an object built with the four-argument constructor
     * writes courseId, null strings up to editUrl, the three teaching-plan strings, more nulls,
     * zeros for the ints, null markers for the nested objects and -1 for each list.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(courseId);
        dest.writeString(courseName);
        dest.writeString(classId);
        dest.writeString(className);
        dest.writeString(lessonId);
        dest.writeString(lessonConfigUuid);
        dest.writeString(courseNoteTitle);
        dest.writeString(courseNoteContent);
        dest.writeString(attachmentArr);
        dest.writeString(lessonTime);
        dest.writeString(onlineLocationUrl);
        dest.writeString(courseNoteCid);
        dest.writeString(location);
        dest.writeString(onlineLocation);
        dest.writeString(meetCode);
        dest.writeString(noteCid);
        dest.writeString(teacherName);
        dest.writeString(editUrl);
        dest.writeString(teachPlanId);
        dest.writeString(teachPlanPPT);
        dest.writeString(teachPlanName);
        dest.writeString(title);
        dest.writeString(weeks);
        dest.writeString(attendanceUrl);
        // Each writeInt matches the readInt at the same position in the constructor. The ints are
        // not grouped together, so keep each one where it is.
        dest.writeInt(isMirror);
        dest.writeString(fid);
        dest.writeInt(hasLocationHistory);
        dest.writeInt(supportCXMeet);
        dest.writeInt(supportTXMeet);
        // The flags received here are passed on to the nested object's writeToParcel.
        dest.writeParcelable(punchButton, flags);
        dest.writeInt(showPunchButton);
        dest.writeInt(showZhiBoButton);
        dest.writeParcelable(zhiBoButton, flags);
        // Writes the size, then for each element a presence flag and that element's own fields,
        // with no class names. A null list is written as -1. A list of two OnlineWay items
        // therefore writes 2, then for each item a flag, its int and its string.
        dest.writeTypedList(onlineWayList);
        dest.writeParcelable(classRoomLive, flags);
        dest.writeTypedList(customList);
    }


    /**
     * A text and URL pair. Its only constructor reads from a Parcel, taking text then url, the
     * same order writeToParcel writes them.
     */
    public static class PunchButton implements Parcelable {
        public String text;
        public String url;

        public PunchButton(Parcel in) {
            text = in.readString();
            url = in.readString();
        }

        /**
         * Found by name when a PunchButton is read with readParcelable from Curriculum's
         * constructor; newArray returns an array whose slots are null.
         */
        public static final Creator<PunchButton> CREATOR = new Creator<PunchButton>() {
            @Override
            public PunchButton createFromParcel(Parcel in) {
                return new PunchButton(in);
            }

            @Override
            public PunchButton[] newArray(int size) {
                return new PunchButton[size];
            }
        };

        public String getText() {
            return text;
        }

        public String getUrl() {
            return url;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int i) {
            dest.writeString(text);
            dest.writeString(url);
        }
    }


    /**
     * A code int and an app URL string. Unlike PunchButton, it also has a no-arg constructor that
     * leaves code at 0 and appurl null.
     */
    public static class ZhiBoButton implements Parcelable {
        public int code;
        public String appurl;

        public ZhiBoButton() {
        }

        public String getAppurl() {
            return appurl;
        }

        public int getCode() {
            return code;
        }

        public void setAppurl(String appurl) {
            this.appurl = appurl;
        }

        public void setCode(int code) {
            this.code = code;
        }

        /**
         * Writes code before appurl; the Parcel constructor below reads them in that same order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(code);
            dest.writeString(this.appurl);
        }

        public ZhiBoButton(Parcel in) {
            this.code = in.readInt();
            this.appurl = in.readString();
        }

        public static final Creator<ZhiBoButton> CREATOR = new Creator<ZhiBoButton>() {
            @Override
            public ZhiBoButton createFromParcel(Parcel in) {
                return new ZhiBoButton(in);
            }

            @Override
            public ZhiBoButton[] newArray(int size) {
                return new ZhiBoButton[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }
    }

    /**
     * Three strings, read and written in the order title, webUrl, description. LivePlatform has
     * the same layout, but because writeParcelable stores the class name, each object is rebuilt
     * as the type it was written as.
     */
    public static class LiveButton implements Parcelable {
        public String title;
        public String webUrl;
        public String description;

        public LiveButton(Parcel in) {
            title = in.readString();
            webUrl = in.readString();
            description = in.readString();
        }

        public static final Creator<LiveButton> CREATOR = new Creator<LiveButton>() {
            @Override
            public LiveButton createFromParcel(Parcel in) {
                return new LiveButton(in);
            }

            @Override
            public LiveButton[] newArray(int size) {
                return new LiveButton[size];
            }
        };

        public String getDescription() {
            return description;
        }

        public String getTitle() {
            return title;
        }

        public String getWebUrl() {
            return webUrl;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setWebUrl(String webUrl) {
            this.webUrl = webUrl;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int i) {
            dest.writeString(title);
            dest.writeString(webUrl);
            dest.writeString(description);
        }
    }

    /**
     * Same three-string layout as LiveButton, kept as its own type so ClassRoomLive can hold one
     * of each.
     */
    public static class LivePlatform implements Parcelable {
        public String title;
        public String webUrl;
        public String description;

        public LivePlatform(Parcel in) {
            title = in.readString();
            webUrl = in.readString();
            description = in.readString();
        }

        public static final Creator<LivePlatform> CREATOR = new Creator<LivePlatform>() {
            @Override
            public LivePlatform createFromParcel(Parcel in) {
                return new LivePlatform(in);
            }

            @Override
            public LivePlatform[] newArray(int size) {
                return new LivePlatform[size];
            }
        };

        public String getDescription() {
            return description;
        }

        public String getTitle() {
            return title;
        }

        public String getWebUrl() {
            return webUrl;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setWebUrl(String webUrl) {
            this.webUrl = webUrl;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int i) {
            dest.writeString(title);
            dest.writeString(webUrl);
            dest.writeString(description);
        }
    }

    /**
     * Pairs one LiveButton with one LivePlatform. Either may be null, since writeParcelable and
     * readParcelable both handle a null marker.
     */
    public static class ClassRoomLive implements Parcelable {
        public LiveButton liveButton;
        public LivePlatform livePlatform;

        /**
         * Reads liveButton first, then livePlatform, matching writeToParcel.
         */
        public ClassRoomLive(Parcel in) {
            liveButton = in.readParcelable(LiveButton.class.getClassLoader());
            livePlatform = in.readParcelable(LivePlatform.class.getClassLoader());
        }

        public static final Creator<ClassRoomLive> CREATOR = new Creator<ClassRoomLive>() {
            @Override
            public ClassRoomLive createFromParcel(Parcel in) {
                return new ClassRoomLive(in);
            }

            @Override
            public ClassRoomLive[] newArray(int size) {
                return new ClassRoomLive[size];
            }
        };

        public LiveButton getLiveButton() {
            return liveButton;
        }

        public LivePlatform getLivePlatform() {
            return livePlatform;
        }

        public void setLiveButton(LiveButton liveButton) {
            this.liveButton = liveButton;
        }

        public void setLivePlatform(LivePlatform livePlatform) {
            this.livePlatform = livePlatform;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int i) {
            // Passes the flags it receives on to each child.
            dest.writeParcelable(liveButton, i);
            dest.writeParcelable(livePlatform, i);
        }
    }

    /**
     * One custom row made of a left part and a right part, each parceled as a nested Parcelable
     * that may be null.
     */
    public static class CustomItem implements Parcelable {
        public LeftContent leftContent;
        public RightContent rightContent;

        /**
         * Reads leftContent then rightContent, the same order writeToParcel uses.
         */
        public CustomItem(Parcel in) {
            leftContent = in.readParcelable(LeftContent.class.getClassLoader());
            rightContent = in.readParcelable(RightContent.class.getClassLoader());
        }

        public static final Creator<CustomItem> CREATOR = new Creator<CustomItem>() {
            @Override
            public CustomItem createFromParcel(Parcel in) {
                return new CustomItem(in);
            }

            @Override
            public CustomItem[] newArray(int size) {
                return new CustomItem[size];
            }
        };

        public LeftContent getLeftContent() {
            return leftContent;
        }

        public RightContent getRightContent() {
            return rightContent;
        }

        public void setLeftContent(LeftContent leftContent) {
            this.leftContent = leftContent;
        }

        public void setRightContent(RightContent rightContent) {
            this.rightContent = rightContent;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int i) {
            dest.writeParcelable(leftContent, i);
            dest.writeParcelable(rightContent, i);
        }

        /**
         * A label text and a color string. Both are strings, so swapping their order on only one
         * side would silently exchange the two values rather than fail.
         */
        public static class LeftContent implements Parcelable {
            public String leftText;
            public String color;

            public LeftContent(Parcel in) {
                leftText = in.readString();
                color = in.readString();
            }

            public static final Creator<LeftContent> CREATOR = new Creator<LeftContent>() {
                @Override
                public LeftContent createFromParcel(Parcel in) {
                    return new LeftContent(in);
                }

                @Override
                public LeftContent[] newArray(int size) {
                    return new LeftContent[size];
                }
            };

            public String getColor() {
                return color;
            }

            public String getLeftText() {
                return leftText;
            }

            public void setColor(String color) {
                this.color = color;
            }

            public void setLeftText(String leftText) {
                this.leftText = leftText;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int i) {
                dest.writeString(leftText);
                dest.writeString(color);
            }
        }


        /**
         * The right side of a custom row: a text, a click int, a color string, then an Attachment
         * and an Accessory, either of which may be null.
         */
        public static class RightContent implements Parcelable {
            public String text;
            public int click;
            public String color;
            public Attachment attachment;
            public Accessory accessory;

            /**
             * Mixes strings, an int and nested objects. The readInt for click must stay second,
             * between text and color, to match writeToParcel.
             */
            public RightContent(Parcel in) {
                text = in.readString();
                click = in.readInt();
                color = in.readString();
                // Attachment lives in another package. readParcelable uses Attachment's class
                // loader to find the class named in the parcel and its CREATOR.
                attachment = in.readParcelable(Attachment.class.getClassLoader());
                accessory = in.readParcelable(Accessory.class.getClassLoader());
            }

            /**
             * Used when CustomItem reads its right content through readParcelable, which finds
             * this field by name.
             */
            public static final Creator<RightContent> CREATOR = new Creator<RightContent>() {
                @Override
                public RightContent createFromParcel(Parcel in) {
                    return new RightContent(in);
                }

                @Override
                public RightContent[] newArray(int size) {
                    return new RightContent[size];
                }
            };

            public Accessory getAccessory() {
                return accessory;
            }

            public Attachment getAttachment() {
                return attachment;
            }

            public int getClick() {
                return click;
            }

            public String getColor() {
                return color;
            }

            public String getText() {
                return text;
            }

            public void setAccessory(Accessory accessory) {
                this.accessory = accessory;
            }

            public void setAttachment(Attachment attachment) {
                this.attachment = attachment;
            }

            public void setClick(int click) {
                this.click = click;
            }

            public void setColor(String color) {
                this.color = color;
            }

            public void setText(String text) {
                this.text = text;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int i) {
                dest.writeString(text);
                dest.writeInt(click);
                dest.writeString(color);
                // Writes attachment before accessory, the order the constructor reads them.
                dest.writeParcelable(attachment, i);
                dest.writeParcelable(accessory, i);
            }

            /**
             * An extra element of the right side holding a text, two ints (style and openState),
             * the strings action, extraData and color, and its own Attachment.
             */
            public static class Accessory implements Parcelable {
                public String text;
                public int style;
                public int openState;
                public String action;
                public String extraData;
                public String color;
                public Attachment attachment;

                /**
                 * Reads the two ints after text and before the three strings, then the attachment
                 * last, matching writeToParcel.
                 */
                public Accessory(Parcel in) {
                    text = in.readString();
                    style = in.readInt();
                    openState = in.readInt();
                    action = in.readString();
                    extraData = in.readString();
                    color = in.readString();
                    attachment = in.readParcelable(Attachment.class.getClassLoader());
                }

                public static final Creator<Accessory> CREATOR = new Creator<Accessory>() {
                    @Override
                    public Accessory createFromParcel(Parcel in) {
                        return new Accessory(in);
                    }

                    @Override
                    public Accessory[] newArray(int size) {
                        return new Accessory[size];
                    }
                };

                public String getAction() {
                    return action;
                }

                public Attachment getAttachment() {
                    return attachment;
                }

                public String getColor() {
                    return color;
                }

                public String getExtraData() {
                    return extraData;
                }

                public int getOpenState() {
                    return openState;
                }

                public int getStyle() {
                    return style;
                }

                public String getText() {
                    return text;
                }

                public void setAction(String action) {
                    this.action = action;
                }

                public void setAttachment(Attachment attachment) {
                    this.attachment = attachment;
                }

                public void setColor(String color) {
                    this.color = color;
                }

                public void setExtraData(String extraData) {
                    this.extraData = extraData;
                }

                public void setOpenState(int openState) {
                    this.openState = openState;
                }

                public void setStyle(int style) {
                    this.style = style;
                }

                public void setText(String text) {
                    this.text = text;
                }

                @Override
                public int describeContents() {
                    return 0;
                }


                /**
                 * Keep this order in step with the Parcel constructor above. style is written
                 * before openState, and because both are ints, swapping them on one side would
                 * silently exchange their values.
                 */
                @Override
                public void writeToParcel(Parcel dest, int i) {
                    dest.writeString(text);
                    dest.writeInt(style);
                    dest.writeInt(openState);
                    dest.writeString(action);
                    dest.writeString(extraData);
                    dest.writeString(color);
                    dest.writeParcelable(attachment, i);
                }
            }
        }
    }
}
