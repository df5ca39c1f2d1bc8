/*
 * Holds the settings of one tool entry as public fields with matching getters and setters, and
 * carries them between components as a Parcelable. The settings cover capture, album, quality,
 * title and logo text, course and class data, and option values. writeToParcel and the Parcel
 * constructor move every field in one fixed sequence, and the two must stay identical. Field
 * initializers only matter for objects made with the empty constructor, since unparcelling
 * overwrites every field.
 */
package com.elnoren.mobile.webapp;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ToolInfo  implements Parcelable {
    public int camera;
    public int clickRecord;
    public int captureType;
    public int maxVideoDuration;
    public int albumShowType;//相册展示方式
    public int maxSelectLimitCount;//相册可选图片张数
    public int cameraQuality; //图片质量
    public int saveGallery;
    public double compressQuality;
    /**
     * Fields with initializers (from, folderEnable, titleClick, maxSize, isSelectSuke, isSelectRes
     * and both lists) keep these starting values only through the empty constructor. The Parcel
     * constructor replaces them with whatever was written.
     */
    public int from = 0;
    public String title;
    public String enTitle;
    public String logo;
    public String enLogo;
    public String url;
    public String option;
    public int toolbarType;
    public int folderEnable = 1;
    public int titleClick = 0; //标题是否可点击
    public int maxSize = 10;
    public int showType;
    /**
     * Starts as an empty list, but setSupports or unparcelling a null list can leave it null, so
     * readers should not assume it is non-null.
     */
    public List<String> supports = new ArrayList<>();
    public int show;
    public String courseName;
    public String courseId;
    public String clazzName;
    public String clazzId;
    /**
     * Both selection ints start at -1, while uninitialized int fields start at 0. Any value, -1
     * included, passes through parcelling unchanged.
     */
    public int isSelectSuke=-1;
    public int isSelectRes=-1;
    public List<String> cataInfoList = new ArrayList<>();
    public int optionType;
    public int canSelectFile;
    public int audioType;
    /**
     * Declared before isMirror but written and read after it. The parcel sequence, not the
     * declaration order, is what has to match.
     */
    public long pptFolderId;
    public int isMirror;//是否翻转

    public ToolInfo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. Adding, removing or reordering a
     * field on one side only shifts every later read, giving wrong values or reading past the end
     * of the data.
     */
    public ToolInfo(Parcel in) {
        camera = in.readInt();
        clickRecord = in.readInt();
        captureType = in.readInt();
        maxVideoDuration = in.readInt();
        albumShowType = in.readInt();
        maxSelectLimitCount = in.readInt();
        cameraQuality=in.readInt();
        saveGallery=in.readInt();
        // Must be readDouble to match writeDouble. A double takes eight bytes, so reading it as an
        // int would misalign every field after it.
        compressQuality=in.readDouble();
        from = in.readInt();
        title = in.readString();
        enTitle = in.readString();
        logo = in.readString();
        enLogo = in.readString();
        url = in.readString();
        option = in.readString();
        toolbarType = in.readInt();
        folderEnable = in.readInt();
        titleClick = in.readInt();
        maxSize = in.readInt();
        showType = in.readInt();
        // createStringArrayList builds a new ArrayList, or returns null if a null list was
        // written.
        supports = in.createStringArrayList();
        show = in.readInt();
        courseName = in.readString();
        courseId = in.readString();
        clazzName = in.readString();
        clazzId = in.readString();
        isSelectSuke = in.readInt();
        isSelectRes = in.readInt();
        cataInfoList = in.createStringArrayList();
        optionType = in.readInt();
        canSelectFile = in.readInt();
        audioType = in.readInt();
        isMirror = in.readInt();
        // pptFolderId is read last as a long, matching the final writeLong.
        pptFolderId = in.readLong();
    }

    /**
     * Android uses this static CREATOR to rebuild instances from a Parcel. newArray only allocates
     * an array of nulls of the given size.
     */
    public static final Creator<ToolInfo> CREATOR = new Creator<ToolInfo>() {
        @Override
        public ToolInfo createFromParcel(Parcel in) {
            return new ToolInfo(in);
        }

        @Override
        public ToolInfo[] newArray(int size) {
            return new ToolInfo[size];
        }
    };

    public int getAlbumShowType() {
        return albumShowType;
    }

    public int getAudioType() {
        return audioType;
    }

    public int getCamera() {
        return camera;
    }

    public int getCameraQuality() {
        return cameraQuality;
    }

    public int getCanSelectFile() {
        return canSelectFile;
    }

    public int getCaptureType() {
        return captureType;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that edits it changes this object.
     */
    public List<String> getCataInfoList() {
        return cataInfoList;
    }

    public String getClazzId() {
        return clazzId;
    }

    public String getClazzName() {
        return clazzName;
    }

    public int getClickRecord() {
        return clickRecord;
    }

    public double getCompressQuality() {
        return compressQuality;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getEnLogo() {
        return enLogo;
    }

    public String getEnTitle() {
        return enTitle;
    }

    public int getFolderEnable() {
        return folderEnable;
    }

    public int getFrom() {
        return from;
    }

    public int getIsMirror() { return isMirror; }

    public int getIsSelectRes() {
        return isSelectRes;
    }

    public int getIsSelectSuke() {
        return isSelectSuke;
    }

    public String getLogo() {
        return logo;
    }

    public int getMaxSelectLimitCount() {
        return maxSelectLimitCount;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public int getMaxVideoDuration() {
        return maxVideoDuration;
    }

    public String getOption() {
        return option;
    }

    public int getOptionType() {
        return optionType;
    }

    public long getPptFolderId() { return pptFolderId; }

    public int getSaveGallery() {
        return saveGallery;
    }

    public int getShow() {
        return show;
    }

    public int getShowType() {
        return showType;
    }

    /**
     * As with getCataInfoList, the live list is returned.
     */
    public List<String> getSupports() {
        return supports;
    }

    public String getTitle() {
        return title;
    }

    public int getTitleClick() {
        return titleClick;
    }

    public int getToolbarType() {
        return toolbarType;
    }

    public String getUrl() {
        return url;
    }

    public void setAlbumShowType(int albumShowType) {
        this.albumShowType = albumShowType;
    }
    public void setAudioType(int audioType) { this.audioType = audioType; }


    public void setCamera(int camera) { this.camera = camera; }

    public void setCameraQuality(int cameraQuality) { this.cameraQuality = cameraQuality; }

    public void setCanSelectFile(int canSelectFile) { this.canSelectFile = canSelectFile; }

    public void setCaptureType(int captureType) {
        this.captureType = captureType;
    }

    /**
     * Keeps the caller's reference without copying, so later edits to that list show here. Null is
     * accepted.
     */
    public void setCataInfoList(List<String> cataInfoList) {
        this.cataInfoList = cataInfoList;
    }

    public void setClazzId(String clazzId) {
        this.clazzId = clazzId;
    }

    public void setClazzName(String clazzName) {
        this.clazzName = clazzName;
    }

    public void setClickRecord(int clickRecord) {
        this.clickRecord = clickRecord;
    }

    public void setCompressQuality(double compressQuality) {
        this.compressQuality = compressQuality;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public void setEnLogo(String enLogo) {
        this.enLogo = enLogo;
    }

    public void setEnTitle(String enTitle) {
        this.enTitle = enTitle;
    }

    public void setFolderEnable(int folderEnable) {
        this.folderEnable = folderEnable;
    }

    public void setFrom(int from) { this.from = from; }

    public void setIsMirror(int isMirror) { this.isMirror = isMirror; }

    public void setIsSelectRes(int isSelectRes) {
        this.isSelectRes = isSelectRes;
    }

    public void setIsSelectSuke(int isSelectSuke) {
        this.isSelectSuke = isSelectSuke;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setMaxSelectLimitCount(int maxSelectLimitCount) {
        this.maxSelectLimitCount = maxSelectLimitCount;
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    public void setMaxVideoDuration(int maxVideoDuration) {
        this.maxVideoDuration = maxVideoDuration;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public void setOptionType(int optionType) {
        this.optionType = optionType;
    }

    public void setPptFolderId(long pptFolderId) { this.pptFolderId = pptFolderId; }

    public void setSaveGallery(int saveGallery) {
        this.saveGallery = saveGallery;
    }

    public void setShow(int show) {
        this.show = show;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public void setSupports(List<String> supports) {
        this.supports = supports;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleClick(int titleClick) {
        this.titleClick = titleClick;
    }

    public void setToolbarType(int toolbarType) {
        this.toolbarType = toolbarType;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * 0 means the parcel holds no file descriptors; every field is a number, a string or a string
     * list.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(camera);
        dest.writeInt(clickRecord);
        dest.writeInt(captureType);
        dest.writeInt(maxVideoDuration);
        dest.writeInt(albumShowType);
        dest.writeInt(maxSelectLimitCount);
        dest.writeInt(cameraQuality);
        dest.writeInt(saveGallery);
        dest.writeDouble(compressQuality);
        dest.writeInt(from);
        dest.writeString(title);
        dest.writeString(enTitle);
        dest.writeString(logo);
        dest.writeString(enLogo);
        dest.writeString(url);
        dest.writeString(option);
        dest.writeInt(toolbarType);
        dest.writeInt(folderEnable);
        dest.writeInt(titleClick);
        dest.writeInt(maxSize);
        dest.writeInt(showType);
        // writeStringList accepts a null list and records it, so the reader gets null back.
        dest.writeStringList(supports);
        dest.writeInt(show);
        dest.writeString(courseName);
        dest.writeString(courseId);
        dest.writeString(clazzName);
        dest.writeString(clazzId);
        dest.writeInt(isSelectSuke);
        dest.writeInt(isSelectRes);
        dest.writeStringList(cataInfoList);
        dest.writeInt(optionType);
        dest.writeInt(canSelectFile);
        dest.writeInt(audioType);
        dest.writeInt(isMirror);
        dest.writeLong(pptFolderId);
    }
}
