/*
 * Every option is a public static field, so one copy exists per process, any class can read or
 * overwrite it, and a second load replaces the first. Until something assigns them, the fields
 * keep Java defaults: false for the flags, 0 for the ints, and null for appId, the titles and
 * secondAuths. The flags aren't tied together, so a true show flag says nothing about whether its
 * title or choose flags were set.
 */
package app.contacts.config;

import com.elnoren.study.contacts.bean.SecondAuths;

import java.util.List;

/**
 * What a pick of receivers for notices (app id 1000) may offer, as PickConfigManager loaded
 * it: per source (contacts, groups, group chats, courses) whether it shows, its title, whether
 * its whole (all) or its persons may be chosen, and its manage range; the units' allow settings
 * in secondAuths.
 */
public class ChooseOptions {

    public static String appId;
    public static int fid;
    public static boolean showCourse;
    public static String courseTitle;
    public static boolean courseChooseAll;
    public static boolean courseChoosePerson;
    public static boolean courseMultiple;
    public static boolean courseChooseCata;
    public static boolean courseChooseClazz;
    public static int courseManageRange;
    public static boolean showGroup;
    public static String groupTitle;
    public static boolean groupChooseAll;
    public static boolean groupChoosePerson;
    public static boolean groupMultiple;
    public static boolean groupChooseCata;
    public static int groupManageRange;
    public static boolean showChat;
    public static String chatTitle;
    public static boolean chatChooseAll;
    public static boolean chatChoosePerson;
    public static boolean chatMultiple;
    public static boolean chatChooseCata;
    public static int chatManageRange;
    public static boolean showContacts;
    public static int contactsManageRange;
    public static boolean chooseContact;
    public static boolean chooseTeam;
    public static String contactsTitle;
    public static boolean contactsChooseAll;
    public static boolean contactsChoosePerson;
    public static boolean contactsMultiple;
    public static boolean contactsChooseCata;
    public static boolean chooseUnit;
    public static boolean chooseStruct;
    /**
     * Null until assigned, so a reader has to check it before iterating.
     */
    public static List<SecondAuths> secondAuths;
    public static int showAllDept;
}
