/*
 * Builds complete GET URLs as strings for the teaching-class member and history-detail endpoints,
 * without sending anything. Each method prefixes ServerConfig.teachingBaseUrl and fills a fixed
 * query template with String.format. The member and history methods come in pairs that differ only
 * in the literal isStudent flag, 1 or 0. The history pair also URL-encodes the require text before
 * formatting.
 */
package contacts.api;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import app.core.base.config.ServerConfig;

public final class ClassUrls {
    /**
     * The arguments arrive as courseId, classId, but the template fills classId first. With
     * innerGroupId 0, pageNum 1 and pageSize 20, the query reads
     * innerGroupId=0&page=1&pageSize=20. A null lastClazzPersonId is written by %s as the text
     * null.
     */
    public static String getClassPersonUrl(String courseId, String classId,
                                           long innerGroupId, int pageNum, int pageSize, String lastClazzPersonId) {
        return String.format(ServerConfig.teachingBaseUrl + "teachingClassPhoneManage/phone/getclassperson?classId=%s&courseId=%s" +
                "&innerGroupId=%d&page=%d&pageSize=%d&lastClazzPersonId=%s&isStudent=1&view=json", classId, courseId, innerGroupId, pageNum, pageSize, lastClazzPersonId);
    }
    public static String getClassPersonStudentUrl(String courseId, String classId,
                                                  long innerGroupId, int pageNum, int pageSize, String lastClazzPersonId) {
        return String.format(ServerConfig.teachingBaseUrl + "teachingClassPhoneManage/phone/getclassperson?classId=%s&courseId=%s" +
                "&innerGroupId=%d&page=%d&pageSize=%d&lastClazzPersonId=%s&isStudent=0&view=json", classId, courseId, innerGroupId, pageNum, pageSize, lastClazzPersonId);
    }
    public static String getClassDetailByHistoryUrl(String classId,String courseId,String require,
                                        long innerGroupId, int pageNum, int pageSize){
        try {
            // require must not be null, because URLEncoder.encode throws NullPointerException on
            // null. Encoding turns spaces into + and reserved characters into percent escapes, so
            // the text cannot split the query.
            require = URLEncoder.encode(require,"UTF-8");
        }catch (UnsupportedEncodingException e){
            // Every Java platform must support UTF-8, so this branch is not expected to run. If it
            // did, the raw require would be formatted unchanged.
            e.printStackTrace();
        }
        return String.format(ServerConfig.teachingBaseUrl + "teachingClassPhoneManage/phone/fetchClsDetailByHistory_client?classId=%s&courseId=%s&" +
                "innerGroupId=%d&require=%s&page=%d&pageSize=%d&isStudent=1",classId,courseId,innerGroupId,require,pageNum,pageSize);
    }

    public static String getClassDetailByHistoryStudentUrl(String classId,String courseId,String require,
                                                           long innerGroupId, int pageNum, int pageSize){
        try {
            require = URLEncoder.encode(require,"UTF-8");
        }catch (UnsupportedEncodingException e){
            e.printStackTrace();
        }
        return String.format(ServerConfig.teachingBaseUrl + "teachingClassPhoneManage/phone/fetchClsDetailByHistory_client?classId=%s&courseId=%s&" +
                "innerGroupId=%d&require=%s&page=%d&pageSize=%d&isStudent=0",classId,courseId,innerGroupId,require,pageNum,pageSize);
    }


    /**
     * 班级成员接口，带 getAllStudent 参数
     */
    public static String getClassPersonAllStudentUrl(String courseId, String classId,
                                           long innerGroupId, int pageNum, int pageSize,
                                           int getAllStudent, String lastClazzPersonId
    ) {
        // Unlike the other member URLs, this one sends neither isStudent nor view, and
        // getAllStudent is written as a decimal number.
        return String.format(ServerConfig.teachingBaseUrl + "teachingClassPhoneManage/phone/getclassperson?classId=%s&courseId=%s" +
                        "&innerGroupId=%d&page=%d&pageSize=%d&getAllStudent=%d&lastClazzPersonId=%s",
                classId, courseId, innerGroupId, pageNum, pageSize, getAllStudent, lastClazzPersonId);
    }

}
