/*
 * Keeps the app's offline data in one SQLite database, moduledb, through Android's
 * SQLiteOpenHelper: modules, courses, tests and pretest results, course and scheduler media,
 * community engagement records, share counts and scheduler notifications. Each public method opens
 * the database itself and runs one read or write, and most of them close it again, so no cursor or
 * open connection is held between calls. Reads return rows as lists of HashMaps keyed by column
 * name, or as SchedulerModel objects for the scheduler table, with every value read through
 * getString. Scheduler rows carry an IsUpdate flag. The local edit methods set it to "1",
 * getSchedulerListForServerUpdate collects those rows, and updateSchedulerStatus puts it back to
 * "0"; the flag also decides which rows the server refresh may overwrite and which rows
 * deleteSchedulerList removes.
 */
package com.as.delta.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.as.delta.models.SchedulerModel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Database Handler For SQLLite
 *
 */
public class DbHandler extends SQLiteOpenHelper {
    // Database Name
    private static final String DB_NAME = "moduledb";
    // moduleetails table name
    private static final String TABLE_Users = "moduleetails";

    /**
     * Table with the same id, name and resumeid layout as moduleetails, but with memberscount
     * where moduleetails has percentage.
     */
    public static final String TABLE_Userssharecount = "sharecount";

    // field table name
    public static final String KEY_ID = "id";
    /**
     * Column shared by moduleetails and sharecount. It carries no unique constraint, so the
     * lookups and updates that match on it act on every row with that name.
     */
    public static final String KEY_NAME = "name";
    /**
     * Column name shared by moduleetails and sharecount. Both tables declare it as TEXT, so any
     * value comes back as a String.
     */
    public static final String RESUME_ID = "resumeid";

    /**
     * Declared TEXT, so a percentage is stored and returned as a string, for example "75", and is
     * never summed or compared numerically in SQL.
     */
    public static final String PERCENTAGE = "percentage";
    //sharecount
    public static final String MEMBERS_COUNT = "memberscount";

    /**
     * Raising this number makes the platform call onUpgrade the next time the database is opened
     * on a device that holds an older version. onUpgrade drops every table, so all local rows are
     * lost at that point.
     */
    private static final int DB_VERSION = 5;
    /**
     * Table name for the pretest rows written by insertpretest and read by Getpretest. The table
     * has no key column, so repeated inserts for one module give repeated rows.
     */
    public static  final String Pretest_Table = "pretestoffline";
    /**
     * Second table with the same four columns as pretestoffline. insertpretestmodule writes to it,
     * Getnewmodulepretest reads it, and checkPreTextOfflineExist looks a module up in it.
     */
    public static final String Pretestofflinemode = "pretestofflinemode";
    /**
     * These four column names are shared by pretestoffline and pretestofflinemode, and the CREATE
     * statements in onCreate are built from them.
     */
    public static final String ModuleId = "ModuleId";
    public static  final String CourseTestId = "CourseTestId";
    public static  final String RweTestId = "RweTestId";
    public static final String ModuleTitle = "ModuleTitle";

    public static  final String Schedularlist = "getschedularlist";
    public static final String Status = "status";

    /**
     * Passing null as the factory uses the platform's default cursors. Nothing is opened here: the
     * file is created or upgraded on the first getWritableDatabase or getReadableDatabase call,
     * which is when onCreate or onUpgrade runs.
     */
    public DbHandler(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * The platform calls this only when the database file does not exist yet. It then creates
     * fourteen tables. None of the statements uses IF NOT EXISTS, so running one against a table
     * that is already there raises an error; onUpgrade therefore drops everything before it calls
     * this again.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each row has an autoincrement id, a name, a resume id and a percentage. name has no
        // unique constraint, so insertUserDetails can add a second row for a name that already
        // exists, and the name lookups then see both rows.
        String CREATE_TABLE = "CREATE TABLE " + TABLE_Users + "("
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + KEY_NAME + " TEXT,"
                + RESUME_ID + " TEXT,"
                + PERCENTAGE + " TEXT"
                + ")";
        // execSQL runs a single statement, so each table is created by its own call.
        db.execSQL(CREATE_TABLE);

        // Almost every column is varchar, which gives TEXT affinity. Numbers sent as strings are
        // therefore stored as text. isModuleClosed is tinyint, which gives INTEGER affinity, and
        // moduleId is NOT NULL, so an insert without a moduleId is rejected and db.insert returns
        // -1. id comes last in the column list but is the key used by updateSingleModule,
        // DeleteSingleModule and the other id-based methods.
        String CREATE_MODULE_TABLE = "CREATE TABLE modules " +
                "(" +
                "communityCourseId varchar NULL, " +
                "communityCoursePreTestId varchar NULL, " +
                "communityCoursePostTestId varchar NULL, " +
                "ashaNewModuleCounts varchar NULL, " +
                "communityMembersCount varchar NULL, " +
                "noOfEngagement varchar NULL, " +
                "earning varchar NULL, " +
                "startDate varchar NULL, " +
                "startTime varchar NULL, " +
                "isModuleClosed tinyint NOT NULL DEFAULT \"0\", " +
                "courseTestId varchar NULL, " +
                "numberOfAttempts varchar NULL, " +
                "availableAttempts varchar NULL, " +
                "moduleId varchar NOT NULL, " +
                "moduleTitle varchar NULL, " +
                "userId varchar NULL, " +
                "moduleType varchar NULL, " +
                "moduleLogo varchar NULL, " +
                "moduleDescription varchar NULL, " +
                "moduleIncentives varchar NULL, " +
                "baseURL varchar NULL, " +
                "baseURLNew varchar NULL, " +
                "rweCourseId varchar NULL, " +
                "dateModified varchar NULL, " +
                "payputPerEngagement varchar NULL, " +
                "minEngagementPerMonth varchar NULL, " +
                "minEngagementPerModule varchar NULL, " +
                "moduleBonusArray varchar NULL, " +
                "IsPreTestEnabled varchar NULL, " +
                "IsPostTestEnabled varchar NULL, " +
                "IsPostTestSelfiEnabled varchar NULL, " +
                "IsPreTestSelfiEnabled varchar NULL, " +
                "RweCourseModifiedDate varchar NULL, " +
                "CommunityCourseModifiedDate varchar NULL, " +
                "CommunityPreTestModifiedDate varchar NULL, " +
                "CommunityPostTestModifiedDate varchar NULL, " +
                "IsCourseTestEnabled varchar NULL, " +
                "IsCoursePreTestEnabled varchar NULL, " +
                "IsPreTestCompleted varchar NULL, " +
                "CoursePreTestId varchar NULL, " +
                "EngagementIntroduction varchar NULL, " +
                "EngagementTermCondition varchar NULL, " +
                "isModuleLogoDownloaded varchar NULL, " +
                "localPathModuleLogo varchar NULL, " +
                "id INTEGER PRIMARY KEY AUTOINCREMENT " +
                ")";
        // After this statement the modules table exists with its autoincrement id. Ids that were
        // given out are not reused, even after DeleteAllModules or ClearDatabase empties the
        // table.
        db.execSQL(CREATE_MODULE_TABLE);

        // courseType, userId and moduleId are NOT NULL. insertCourse does not check its result, so
        // a null in any of them leaves no row and raises no error. The section and slide lists are
        // stored as single text values.
        String CREATE_COURSES_TABLE = "CREATE TABLE course" +
                "(" +
                "communityCourseId varchar NULL," +
                "communityCoursePreTestId varchar NULL," +
                "communityCoursePostTestId varchar NULL," +
                "rweCourseId varchar NULL," +
                "courseTestId varchar NULL," +
                "sectionArrayList varchar NULL," +
                "slideArrayList varchar NULL," +
                "courseType varchar NOT NULL," +
                "userId varchar NOT NULL," +
                "moduleId varchar NOT NULL," +
                "moduleType varchar NULL," +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "courseUpdatedDate varchar NULL" +
                ")";
        // The course table is keyed by id, which updateSingleCourse and DelteCourseById use.
        db.execSQL(CREATE_COURSES_TABLE);

        // The test table has the same layout as ppretest and ppretestresult. moduleId is NOT NULL,
        // and id is the key used by updateCommunityPreTest, updateCommunityPostTest and
        // GetTestDataByKeyId.
        String CREATE_TEST_TABLE = "CREATE TABLE test" +
                "(" +
                "testType varchar NULL," +
                "moduleId varchar NOT NULL," +
                "PretestJsonResponse varchar NULL," +
                "PosttestJsonResponse varchar NULL," +
                "PosttestModifyDate varchar NULL," +
                "PretestModifyDate varchar NULL," +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "moduleType varchar NULL" +
                ")";
        // From here on, test rows are written by insertTest and read by GetAllTest,
        // GetAllTestForInsert and GetTestDataByKeyId.
        db.execSQL(CREATE_TEST_TABLE);

        // slideId and sectionId are NOT NULL, so a media insert with either one missing gives -1.
        // isDownloaded has TEXT affinity, which matters for the comparison in GetAllPendingMedia.
        String CREATE_MEDIA_TABLE = "CREATE TABLE media" +
                "(" +
                "slideId varchar NOT NULL," +
                "sectionId varchar NOT NULL," +
                "mediaPath varchar NULL," +
                "audioImagePath varchar NULL," +
                "mediaPathOnline varchar NULL," +
                "audioImagePathOnline varchar NULL," +
                "isDownloaded varchar NULL," +
                "userId varchar NULL," +
                "moduleId varchar NULL," +
                "moduleType varchar NULL," +
                "mediaType varchar NULL," +
                "QuestionId varchar NULL," +
                "QuestionContentId varchar NULL," +
                "MediaFor varchar NULL," +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "mediaUpdatedDate varchar NULL" +
                ")";
        // schedularmedia, created at the end of this method, repeats this column list exactly.
        db.execSQL(CREATE_MEDIA_TABLE);

        // Every column except id accepts NULL. The six selfie columns start as empty strings in
        // insertCommunityEngagement and are filled later by the three selfie update methods.
        String CREATE_Community_engagement_TABLE = "CREATE TABLE community_engagement" +
                "(" +
                "ModuleId varchar NULL," +
                "CommunityMemberJson varchar NULL," +
                "EngagementPrimaryMemberId varchar NULL," +
                "IsPostTestEnabled varchar NULL," +
                "IsPostTestSelfiEnabled varchar NULL," +
                "IsPreTestEnabled varchar NULL," +
                "IsPreTestSelfiEnabled varchar NULL," +
                "IsCourseTestEnabled varchar NULL," +
                "CommunityCoursePostTestId varchar NULL," +
                "CommunityCoursePreTestId varchar NULL," +
                "CommunityCourseId varchar NULL," +
                "ModuleTitle varchar NULL," +
                "preTestSavedJson varchar NULL," +
                "postTestSavedJson varchar NULL," +
                "preTestQuestionJson varchar NULL," +
                "postTestQuestionJson varchar NULL," +
                "exitfromengagementJson varchar NULL," +
                "preTestSelfie_ImageName varchar NULL," +
                "preTestSelfie_FileName varchar NULL," +
                "preTestSelfie_ServerUrl varchar NULL," +
                "postTestSelfie_ImageName varchar NULL," +
                "postTestSelfie_FileName varchar NULL," +
                "postTestSelfie_ServerUrl varchar NULL," +
                "id INTEGER PRIMARY KEY AUTOINCREMENT" +
                ")";
        // All community engagement updates and deletes match on this table's autoincrement id.
        db.execSQL(CREATE_Community_engagement_TABLE);

        // Same shape as moduleetails with memberscount in place of percentage. Rows here are
        // updated and deleted by id, not by name.
        String CREATE_USERSHARECOUNT = "CREATE TABLE " + TABLE_Userssharecount + "("
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + KEY_NAME + " TEXT,"
                + RESUME_ID + " TEXT,"
                + MEMBERS_COUNT + " TEXT"
                + ")";
        db.execSQL(CREATE_USERSHARECOUNT);

        // No primary key and no id column, so rows can only be told apart by their values. A
        // module inserted twice shows up twice in Getpretest.
        String CREATE_Pretest_TABLE = "CREATE TABLE " + Pretest_Table + "("
                + ModuleId + " TEXT,"
                + CourseTestId + " TEXT,"
                + RweTestId + " TEXT,"
                + ModuleTitle + " TEXT"
                + ")";
        db.execSQL(CREATE_Pretest_TABLE);


        // ppretest is keyed in practice by moduleId. updatePretest, pretestExist and
        // checkPretestTestType all filter on it, though nothing makes it unique.
        String CREATE_PPRETEST_TABLE = "CREATE TABLE ppretest" +
                "(" +
                "testType varchar NULL," +
                "moduleId varchar NOT NULL," +
                "PretestJsonResponse varchar NULL," +
                "PosttestJsonResponse varchar NULL," +
                "PosttestModifyDate varchar NULL," +
                "PretestModifyDate varchar NULL," +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "moduleType varchar NULL" +
                ")";
        db.execSQL(CREATE_PPRETEST_TABLE);


        // ppretestresult rows are read as a whole by GetAllPretestttResult and removed one at a
        // time by id through DeletePretestttResultByKeyId.
        String CREATE_PRETESTRESULT_TABLE = "CREATE TABLE ppretestresult" +
                "(" +
                "testType varchar NULL," +
                "moduleId varchar NOT NULL," +
                "PretestJsonResponse varchar NULL," +
                "PosttestJsonResponse varchar NULL," +
                "PosttestModifyDate varchar NULL," +
                "PretestModifyDate varchar NULL," +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "moduleType varchar NULL" +
                ")";
        db.execSQL(CREATE_PRETESTRESULT_TABLE);

        // Same four columns as pretestoffline, again with no key. checkPreTextOfflineExist is the
        // only guard against adding a module twice.
        String CREATE_PretestofflineModule_TABLE = "CREATE TABLE " +  Pretestofflinemode + "("
                + ModuleId + " TEXT,"
                + CourseTestId + " TEXT,"
                + RweTestId + " TEXT,"
                + ModuleTitle + " TEXT"
                + ")";
        db.execSQL(CREATE_PretestofflineModule_TABLE);


        // SQLite ignores the run of spaces before "(". MeetingLink is NOT NULL.
        // NotificationDetailsId carries no unique constraint, yet every update and lookup matches
        // on it. MeetingTimeStamp and SchedualrSavedJson exist only in this table.
        String CREATE_Getschedular_TABLE = "CREATE TABLE schedularlist                ("
                + "NotificationDetailsId varchar NULL, "
                + "NotificationMessageId varchar NULL, "
                + "UserId varchar NULL, "
                + "UserName varchar NULL, "
                + "NotificationTitle varchar NULL, "
                + "NotificationMessage varchar NULL, "
                + "NotificationStatus varchar NULL, "
                + "IsTrainingCancelled varchar NULL, "
                + "NotificationStatusDateTime varchar NULL, "
                + "IsMediaSeen varchar NULL, "
                + "MediaPath varchar NULL, "
                + "MediaType varchar NULL, "
                + "MeetingLink varchar NOT NULL, "
                + "MeetingId varchar NULL, "
                + "MeetingPassword varchar NULL, "
                + "MeetingDate varchar NULL, "
                + "MeetingTime varchar NULL, "
                + "MeetingDuration varchar NULL, "
                + "MeetingEndDate varchar NULL, "
                + "IsUpdate varchar NULL, "
                + "MeetingTimeStamp integer NULL, "
                + "SchedualrSavedJson varchar NULL, "
                + "SendEmail varchar NULL)";
        // Rows added outside insertchedulargetmodulelist have a NULL IsUpdate. deleteSchedulerList
        // removes those NULL rows as well as the "0" ones.
        db.execSQL(CREATE_Getschedular_TABLE);

        // Same columns as schedularlist except MeetingTimeStamp and SchedualrSavedJson. There is no
        // id column, so rows are reached only through NotificationDetailsId.
        String CREATE_UpcomingSchedual_TABLE = "CREATE TABLE " +  "upcomingschedualr                ("
                + "NotificationDetailsId varchar NULL, "
                + "NotificationMessageId varchar NULL, "
                + "UserId varchar NULL, "
                + "UserName varchar NULL, "
                + "NotificationTitle varchar NULL, "
                + "NotificationMessage varchar NULL, "
                + "NotificationStatus varchar NULL, "
                + "IsTrainingCancelled varchar NULL, "
                + "NotificationStatusDateTime varchar NULL, "
                + "IsMediaSeen varchar NULL, "
                + "MediaPath varchar NULL, "
                + "MediaType varchar NULL, "
                + "MeetingLink varchar NOT NULL, "
                + "MeetingId varchar NULL, "
                + "MeetingPassword varchar NULL, "
                + "MeetingDate varchar NULL, "
                + "MeetingTime varchar NULL, "
                + "MeetingDuration varchar NULL, "
                + "MeetingEndDate varchar NULL, "
                + "IsUpdate varchar NULL, "
                + "SendEmail varchar NULL)";
        // IsUpdate is never set on insert into this table, so it stays NULL until one of the
        // upcoming-list update methods writes "1".
        db.execSQL(CREATE_UpcomingSchedual_TABLE);

        // Identical layout to media. Scheduler attachments are kept here so that they have their
        // own id sequence and their own download flags.
        String CREATE_SHEDULAR_MEDIA_TABLE = "CREATE TABLE schedularmedia" +
                "(" +
                "slideId varchar NOT NULL," +
                "sectionId varchar NOT NULL," +
                "mediaPath varchar NULL," +
                "audioImagePath varchar NULL," +
                "mediaPathOnline varchar NULL," +
                "audioImagePathOnline varchar NULL," +
                "isDownloaded varchar NULL," +
                "userId varchar NULL," +
                "moduleId varchar NULL," +
                "moduleType varchar NULL," +
                "mediaType varchar NULL," +
                "QuestionId varchar NULL," +
                "QuestionContentId varchar NULL," +
                "MediaFor varchar NULL," +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "mediaUpdatedDate varchar NULL" +
                ")";
        db.execSQL(CREATE_SHEDULAR_MEDIA_TABLE);
    }

    /**
     * The old and new version numbers are not examined, so every upgrade, from any earlier
     * version, wipes all fourteen tables and rebuilds them empty. IF EXISTS keeps a drop from
     * failing when an older schema never had that table.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS moduleetails");
        db.execSQL("DROP TABLE IF EXISTS modules");
        db.execSQL("DROP TABLE IF EXISTS course");
        db.execSQL("DROP TABLE IF EXISTS test");
        db.execSQL("DROP TABLE IF EXISTS media");
        db.execSQL("DROP TABLE IF EXISTS community_engagement");
        db.execSQL("DROP TABLE IF EXISTS sharecount");
        db.execSQL("DROP TABLE IF EXISTS pretestoffline");
        // SQLite table names are case-insensitive, so PPretest drops the table created as
        // ppretest, and PPretestResult further down drops ppretestresult.
        db.execSQL("DROP TABLE IF EXISTS PPretest");
        db.execSQL("DROP TABLE IF EXISTS schedularmedia");
        db.execSQL("DROP TABLE IF EXISTS pretestofflinemode");
        db.execSQL("DROP TABLE IF EXISTS PPretestResult");
        db.execSQL("DROP TABLE IF EXISTS schedularlist");
        db.execSQL("DROP TABLE IF EXISTS upcomingschedualr");
        // onCreate has to come after every drop, because its CREATE TABLE statements fail on a
        // table that still exists.
        onCreate(db);
    }
    /**
     * Returns every community engagement row as a map of all 24 columns, id included. An empty
     * table gives an empty list. Any exception while reading is printed and the rows read before
     * it are returned. A writable handle is opened even though the method only reads.
     */
    public ArrayList<HashMap<String, String>> GetAllCommunityEngagement() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = null;
        ArrayList<HashMap<String, String>> users = new ArrayList<HashMap<String, String>>();
        try {
            String selectQuery = "SELECT * FROM community_engagement";
            cursor = db.rawQuery(selectQuery, null);

            // A new cursor sits before the first row, so the first moveToNext lands on row one and
            // the loop ends after the last row. With no rows the body never runs.
            while (cursor.moveToNext()) {
                HashMap<String, String> cartItem = new HashMap<String, String>();
                cartItem.put("ModuleId", cursor.getString(cursor.getColumnIndex("ModuleId")));
                cartItem.put("CommunityMemberJson", cursor.getString(cursor.getColumnIndex("CommunityMemberJson")));
                cartItem.put("EngagementPrimaryMemberId", cursor.getString(cursor.getColumnIndex("EngagementPrimaryMemberId")));
                cartItem.put("IsPostTestEnabled", cursor.getString(cursor.getColumnIndex("IsPostTestEnabled")));
                cartItem.put("IsPostTestSelfiEnabled", cursor.getString(cursor.getColumnIndex("IsPostTestSelfiEnabled")));
                cartItem.put("IsPreTestEnabled", cursor.getString(cursor.getColumnIndex("IsPreTestEnabled")));
                cartItem.put("IsPreTestSelfiEnabled", cursor.getString(cursor.getColumnIndex("IsPreTestSelfiEnabled")));
                cartItem.put("IsCourseTestEnabled", cursor.getString(cursor.getColumnIndex("IsCourseTestEnabled")));
                cartItem.put("CommunityCoursePostTestId", cursor.getString(cursor.getColumnIndex("CommunityCoursePostTestId")));
                cartItem.put("CommunityCoursePreTestId", cursor.getString(cursor.getColumnIndex("CommunityCoursePreTestId")));
                cartItem.put("CommunityCourseId", cursor.getString(cursor.getColumnIndex("CommunityCourseId")));
                cartItem.put("ModuleTitle", cursor.getString(cursor.getColumnIndex("ModuleTitle")));
                cartItem.put("preTestSavedJson", cursor.getString(cursor.getColumnIndex("preTestSavedJson")));
                cartItem.put("postTestSavedJson", cursor.getString(cursor.getColumnIndex("postTestSavedJson")));
                cartItem.put("preTestQuestionJson", cursor.getString(cursor.getColumnIndex("preTestQuestionJson")));
                cartItem.put("postTestQuestionJson", cursor.getString(cursor.getColumnIndex("postTestQuestionJson")));
                cartItem.put("exitfromengagementJson", cursor.getString(cursor.getColumnIndex("exitfromengagementJson")));
                cartItem.put("preTestSelfie_ImageName", cursor.getString(cursor.getColumnIndex("preTestSelfie_ImageName")));
                cartItem.put("preTestSelfie_FileName", cursor.getString(cursor.getColumnIndex("preTestSelfie_FileName")));
                cartItem.put("preTestSelfie_ServerUrl", cursor.getString(cursor.getColumnIndex("preTestSelfie_ServerUrl")));
                cartItem.put("postTestSelfie_ImageName", cursor.getString(cursor.getColumnIndex("postTestSelfie_ImageName")));
                cartItem.put("postTestSelfie_FileName", cursor.getString(cursor.getColumnIndex("postTestSelfie_FileName")));
                cartItem.put("postTestSelfie_ServerUrl", cursor.getString(cursor.getColumnIndex("postTestSelfie_ServerUrl")));
                // id comes back as a string such as "3". It is the value every
                // community_engagement update and DeleteCommunityEngagement expect as their id
                // argument.
                cartItem.put("id", cursor.getString(cursor.getColumnIndex("id")));
                users.add(cartItem);
            }
        } catch (Exception e) {
            // Only the trace is printed, so a caller cannot tell a failed read from an empty table
            // except by the list being shorter.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // Closing in finally means the handle is released on both the normal and the error
            // path. The next call reopens it through getWritableDatabase.
            db.close();
        }

        // Never null: at worst the empty list created at the top.
        return users;
    }
    /**
     * Picks the row that comes last in a plain SELECT with no ORDER BY. On an empty table
     * moveToLast returns false and the method returns an empty map, not null. Only SQLiteException
     * is caught here, unlike GetAllCommunityEngagement, which catches every Exception.
     */
    public HashMap<String, String> GetLastInsertedCommunityEngagement() {
        SQLiteDatabase db;
        ArrayList<HashMap<String, String>> users;
        Cursor cursor = null;
        users = new ArrayList<HashMap<String, String>>();
        HashMap<String, String> cartItem = new HashMap<String, String>();
        db = this.getWritableDatabase();
        try {
            String selectQuery = "SELECT * FROM community_engagement";
            cursor = db.rawQuery(selectQuery, null);
            // moveToLast is true only when at least one row exists, so all column reads are
            // skipped on an empty table.
            if (cursor != null && cursor.moveToLast()) {
                cartItem.put("ModuleId", cursor.getString(cursor.getColumnIndex("ModuleId")));
                cartItem.put("CommunityMemberJson", cursor.getString(cursor.getColumnIndex("CommunityMemberJson")));
                cartItem.put("EngagementPrimaryMemberId", cursor.getString(cursor.getColumnIndex("EngagementPrimaryMemberId")));
                cartItem.put("IsPostTestEnabled", cursor.getString(cursor.getColumnIndex("IsPostTestEnabled")));
                cartItem.put("IsPostTestSelfiEnabled", cursor.getString(cursor.getColumnIndex("IsPostTestSelfiEnabled")));
                cartItem.put("IsPreTestEnabled", cursor.getString(cursor.getColumnIndex("IsPreTestEnabled")));
                cartItem.put("IsPreTestSelfiEnabled", cursor.getString(cursor.getColumnIndex("IsPreTestSelfiEnabled")));
                cartItem.put("IsCourseTestEnabled", cursor.getString(cursor.getColumnIndex("IsCourseTestEnabled")));
                cartItem.put("CommunityCoursePostTestId", cursor.getString(cursor.getColumnIndex("CommunityCoursePostTestId")));
                cartItem.put("CommunityCoursePreTestId", cursor.getString(cursor.getColumnIndex("CommunityCoursePreTestId")));
                cartItem.put("CommunityCourseId", cursor.getString(cursor.getColumnIndex("CommunityCourseId")));
                cartItem.put("ModuleTitle", cursor.getString(cursor.getColumnIndex("ModuleTitle")));
                cartItem.put("preTestSavedJson", cursor.getString(cursor.getColumnIndex("preTestSavedJson")));
                cartItem.put("postTestSavedJson", cursor.getString(cursor.getColumnIndex("postTestSavedJson")));
                cartItem.put("preTestQuestionJson", cursor.getString(cursor.getColumnIndex("preTestQuestionJson")));
                cartItem.put("postTestQuestionJson", cursor.getString(cursor.getColumnIndex("postTestQuestionJson")));
                cartItem.put("exitfromengagementJson", cursor.getString(cursor.getColumnIndex("exitfromengagementJson")));
                cartItem.put("preTestSelfie_ImageName", cursor.getString(cursor.getColumnIndex("preTestSelfie_ImageName")));
                cartItem.put("preTestSelfie_FileName", cursor.getString(cursor.getColumnIndex("preTestSelfie_FileName")));
                cartItem.put("preTestSelfie_ServerUrl", cursor.getString(cursor.getColumnIndex("preTestSelfie_ServerUrl")));
                cartItem.put("postTestSelfie_ImageName", cursor.getString(cursor.getColumnIndex("postTestSelfie_ImageName")));
                cartItem.put("postTestSelfie_FileName", cursor.getString(cursor.getColumnIndex("postTestSelfie_FileName")));
                cartItem.put("postTestSelfie_ServerUrl", cursor.getString(cursor.getColumnIndex("postTestSelfie_ServerUrl")));
                cartItem.put("id", cursor.getString(cursor.getColumnIndex("id")));
                cursor.close();
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        db.close();
        // Callers detect no row by the map being empty, for example by get("id") returning null.
        return cartItem;
    }

    /**
     * Adds one engagement row. Each argument is put under its column name, so the parameter order
     * only has to match the callers, not the table. The new id is only logged, so a caller that
     * needs it reads it back, for example with GetLastInsertedCommunityEngagement.
     */
    public void insertCommunityEngagement(String moduleId, String communityMember, String engageMentPrimaryMemberId,
                                          String isPostTestEnabled, String isPostTestSelfiEnabled, String isPreTestEnabled,
                                          String isPreTestSelfiEnabled, String isCourseTestEnabled, String communityCoursePostTestId,
                                          String communityCoursePreTestId, String communityCourseId, String moduleTitle,
                                          String preTestSavedJson, String postTestSavedJson, String preTestQuestionJson,
                                          String postTestQuestionJson, String exitFromEngagementJson) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues userDetailsValues = new ContentValues();
        userDetailsValues.put("ModuleId", moduleId);
        userDetailsValues.put("CommunityMemberJson", communityMember);
        userDetailsValues.put("EngagementPrimaryMemberId", engageMentPrimaryMemberId);
        userDetailsValues.put("IsPostTestEnabled", isPostTestEnabled);
        userDetailsValues.put("IsPostTestSelfiEnabled", isPostTestSelfiEnabled);
        userDetailsValues.put("IsPreTestEnabled", isPreTestEnabled);
        userDetailsValues.put("IsPreTestSelfiEnabled", isPreTestSelfiEnabled);
        userDetailsValues.put("ModuleTitle", moduleTitle);
        userDetailsValues.put("IsCourseTestEnabled", isCourseTestEnabled);
        userDetailsValues.put("CommunityCoursePostTestId", communityCoursePostTestId);
        userDetailsValues.put("CommunityCoursePreTestId", communityCoursePreTestId);
        userDetailsValues.put("CommunityCourseId", communityCourseId);
        userDetailsValues.put("preTestSavedJson", preTestSavedJson);
        userDetailsValues.put("postTestSavedJson", postTestSavedJson);
        userDetailsValues.put("preTestQuestionJson", preTestQuestionJson);
        userDetailsValues.put("postTestQuestionJson", postTestQuestionJson);
        userDetailsValues.put("exitfromengagementJson", exitFromEngagementJson);
        // The selfie fields start as "" rather than NULL. Readers therefore get empty strings
        // until updatePreTestSelfie, updatePostTestSelfie or updatePreTestPostTestSelfie stores
        // real values.
        userDetailsValues.put("preTestSelfie_ImageName", "");
        userDetailsValues.put("preTestSelfie_FileName", "");
        userDetailsValues.put("preTestSelfie_ServerUrl", "");
        userDetailsValues.put("postTestSelfie_ImageName", "");
        userDetailsValues.put("postTestSelfie_FileName", "");
        userDetailsValues.put("postTestSelfie_ServerUrl", "");

        // db.insert returns the new row id, or -1 when SQLite rejects the row. It is boxed into a
        // Long here only to be logged.
        Long insertCommunityId = db.insert("community_engagement", null, userDetailsValues);
        // Logged at error level, so the id appears in logcat even when lower log levels are
        // filtered out.
        Log.e("insertCommunityId", "" + insertCommunityId);
        db.close();
    }

    /**
     * Removes the row whose id equals the argument. The id is compared as a bound string. A null
     * argument becomes the text "null" through String.valueOf, which matches no integer id, so
     * nothing is deleted.
     */
    public void DeleteCommunityEngagement(String id){
        SQLiteDatabase db = this.getWritableDatabase();
        // If no row has this id, the call deletes nothing and raises no error.
        db.delete("community_engagement", "id = ?", new String[]{String.valueOf(id) });
        db.close();
    }

    /**
     * Overwrites both selfie server URLs on one engagement row and returns how many rows changed.
     * The result is 1 or 0, because id is the primary key. Image and file names are left as they
     * were.
     */
    public int updatePreTestPostTestSelfie(String preTestSelfie_ServerUrl, String postTestSelfie_ServerUrl, String id) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues updateUserValues = new ContentValues();
        updateUserValues.put("preTestSelfie_ServerUrl", preTestSelfie_ServerUrl);
        updateUserValues.put("postTestSelfie_ServerUrl", postTestSelfie_ServerUrl);

        // A null URL passed in is stored as NULL, replacing the "" that insertCommunityEngagement
        // put there.
        int count = db.update("community_engagement", updateUserValues, "id = ?", new String[]{String.valueOf(id)});
        db.close();
        return count;
    }

    /**
     * Stores the pretest selfie image and file names for the row with this id and leaves the
     * server URL alone. A return of 0 means no row had that id.
     */
    public int updatePreTestSelfie(String preTestSelfie_ImageName, String preTestSelfie_FileName, String id) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues updateUserValues = new ContentValues();
        updateUserValues.put("preTestSelfie_ImageName", preTestSelfie_ImageName);
        updateUserValues.put("preTestSelfie_FileName", preTestSelfie_FileName);

        int count = db.update("community_engagement", updateUserValues, "id = ?", new String[]{String.valueOf(id)});
        db.close();
        return count;
    }

    /**
     * Post-test counterpart of updatePreTestSelfie. Only the two postTestSelfie name columns
     * change, and the count of changed rows is returned.
     */
    public int updatePostTestSelfie(String postTestSelfie_ImageName, String postTestSelfie_FileName, String id) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues updateUserValues = new ContentValues();
        updateUserValues.put("postTestSelfie_ImageName", postTestSelfie_ImageName);
        updateUserValues.put("postTestSelfie_FileName", postTestSelfie_FileName);

        int count = db.update("community_engagement", updateUserValues, "id = ?", new String[]{String.valueOf(id)});
        db.close();
        return count;
    }

    /**
     * Replaces only exitfromengagementJson on one row. Every other engagement column keeps its
     * value, so this can be called repeatedly as the exit data changes.
     */
    public int updateExitFromCommunityEngageJson(String exitfromengagementJson, String id) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues updateUserValues = new ContentValues();
        updateUserValues.put("exitfromengagementJson", exitfromengagementJson);

        // The filter is the id column, so the id argument must carry the row id.
        int count = db.update("community_engagement", updateUserValues, "id = ?", new String[]{String.valueOf(id)});
        db.close();
        return count;
    }

    /**
     * Writes the saved pretest answers to preTestSavedJson and leaves the question JSON and the
     * post-test columns untouched.
     */
    public int updatePretestJsonInCommunity(String preTestSavedJson, String id) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues updateUserValues = new ContentValues();
        updateUserValues.put("preTestSavedJson", preTestSavedJson);

        // The id argument is compared with id, not ModuleId. 0 is returned when no row has
        // that id.
        int count = db.update("community_engagement", updateUserValues, "id = ?", new String[]{String.valueOf(id)});
        db.close();
        return count;
    }

    /**
     * Stores the pretest question JSON for the row with this id. It is a separate column from
     * preTestSavedJson, so questions and answers can be saved at different times.
     */
    public int updatePretestQuestionJsonInCommunity(String preTestQuestionJson, String id) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues updateUserValues = new ContentValues();
        updateUserValues.put("preTestQuestionJson", preTestQuestionJson);

        int count = db.update("community_engagement", updateUserValues, "id = ?", new String[]{String.valueOf(id)});
        db.close();
        return count;
    }

    /**
     * Replaces postTestQuestionJson only. The returned count is 1 when the row exists and 0 when
     * it does not.
     */
    public int updatePosttestQuestionJsonInCommunity(String postTestQuestionJson, String id) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues updateUserValues = new ContentValues();
        updateUserValues.put("postTestQuestionJson", postTestQuestionJson);

        // id is compared with the row id column, like the other community updates.
        int count = db.update("community_engagement", updateUserValues, "id = ?", new String[]{String.valueOf(id)});
        db.close();
        return count;
    }

    /**
     * Stores the post-test answers in postTestSavedJson for the row with this id and returns the
     * number of rows changed.
     */
    public int updatePosttestJsonInCommunity(String postTestSavedJson, String id) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues updateUserValues = new ContentValues();
        updateUserValues.put("postTestSavedJson", postTestSavedJson);

        int count = db.update("community_engagement", updateUserValues, "id = ?", new String[]{String.valueOf(id)});
        db.close();
        return count;
    }

    /**
     * Updates EngagementPrimaryMemberId alone. CommunityMemberJson is left unchanged, so the two
     * columns are kept in step by the caller.
     */
    public int updateEngagementPrimaryMemberId(String engagementPrimaryMemberId, String id) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues updateUserValues = new ContentValues();
        updateUserValues.put("EngagementPrimaryMemberId", engagementPrimaryMemberId);

        int count = db.update("community_engagement", updateUserValues, "id = ?", new String[]{String.valueOf(id)});
        db.close();
        return count;
    }

    /**
     * Saves SchedualrSavedJson on every schedularlist row with this NotificationDetailsId.
     * IsUpdate is not touched, so this change alone does not put the row into
     * getSchedulerListForServerUpdate. It does not protect the row from
     * updateSchedulargetmodulelist either, although that method never writes this column.
     */
    public int updateJsonstatustask(String schedualrSavedJson, String notificationDetailsId) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues updateUserValues = new ContentValues();
        updateUserValues.put("SchedualrSavedJson", schedualrSavedJson);

        // With no unique key, several rows can share one NotificationDetailsId. All of them are
        // updated, and the returned count reflects that.
        int count = db.update("schedularlist", updateUserValues, "NotificationDetailsId = ?", new String[]{String.valueOf(notificationDetailsId)});
        db.close();
        return count;
    }

    /**
     * Records the send-email value for a scheduler entry and marks it as changed locally. The
     * change is reported by getSchedulerListForServerUpdate, and the server refresh in
     * updateSchedulargetmodulelist skips the row.
     */
    public void updateschedularsendemail(String notificationDetailsId,String sendemail){

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues userDetailsValues = new ContentValues();
        // Writing NotificationDetailsId to itself leaves the column unchanged, since the WHERE
        // clause already limits the update to rows holding that value.
        userDetailsValues.put("NotificationDetailsId",notificationDetailsId);
        userDetailsValues.put("SendEmail",sendemail);
        // "1" is the string that getSchedulerListForServerUpdate looks for and that
        // updateSchedulargetmodulelist refuses to overwrite. Any other value leaves the row out of
        // both.
        userDetailsValues.put("IsUpdate","1");
        db.update("schedularlist", userDetailsValues,"NotificationDetailsId = ?", new String[]{String.valueOf(notificationDetailsId)});
        db.close();
    }


    /**
     * Sets NotificationStatus and flags the row with IsUpdate "1", so the new status is sent by
     * the next server update and kept through any refresh until updateSchedulerStatus clears the
     * flag.
     */
    public void updateschedularlist(String notificationDetailsId, String notificationStatus) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues userDetailsValues = new ContentValues();
        userDetailsValues.put("NotificationDetailsId", notificationDetailsId);
        userDetailsValues.put("NotificationStatus", notificationStatus);
        userDetailsValues.put("IsUpdate","1");
        db.update("schedularlist", userDetailsValues, "NotificationDetailsId = ?", new String[]{String.valueOf(notificationDetailsId)});
        db.close();
    }

    /**
     * Stores whether the scheduler media was seen and flags the row with IsUpdate "1", following
     * the same rule as updateschedularlist.
     */
    public void updateismediaseenstatus(String notificationDetailsId, String isMediaSeen){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues userDetailsValues = new ContentValues();
        userDetailsValues.put("NotificationDetailsId", notificationDetailsId);
        userDetailsValues.put("IsMediaSeen", isMediaSeen);
        userDetailsValues.put("IsUpdate","1");
        db.update("schedularlist", userDetailsValues, "NotificationDetailsId = ?", new String[]{String.valueOf(notificationDetailsId)});
        db.close();
    }

    /**
     * Same writes as updateschedularsendemail, but on upcomingschedualr.
     * getSchedulerListForServerUpdate reads only schedularlist, so the "1" set here does not put
     * this row in that list.
     */
    public void updateschedularupcominglistsendemail(String notificationDetailsId,String sendemail){

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues userDetailsValues = new ContentValues();
        userDetailsValues.put("NotificationDetailsId",notificationDetailsId);
        userDetailsValues.put("SendEmail",sendemail);
        userDetailsValues.put("IsUpdate","1");
        db.update("upcomingschedualr", userDetailsValues,"NotificationDetailsId = ?", new String[]{String.valueOf(notificationDetailsId)});
        db.close();
    }


    /**
     * Status update for the upcoming table. IsUpdate becomes "1", and rows with no match for the
     * id are left as they are.
     */
    public void updateschedularupcominglist(String notificationDetailsId, String notificationStatus) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues userDetailsValues = new ContentValues();
        userDetailsValues.put("NotificationDetailsId", notificationDetailsId);
        userDetailsValues.put("NotificationStatus", notificationStatus);
        userDetailsValues.put("IsUpdate","1");
        db.update("upcomingschedualr", userDetailsValues, "NotificationDetailsId = ?", new String[]{String.valueOf(notificationDetailsId)});
        db.close();
    }


    /**
     * Upcoming-table version of updateismediaseenstatus. It matches on NotificationDetailsId and
     * sets IsUpdate to "1".
     */
    public void updateschedularmediaseenstatus(String notificationDetailsId, String isMediaSeen) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues userDetailsValues = new ContentValues();
        userDetailsValues.put("NotificationDetailsId", notificationDetailsId);
        userDetailsValues.put("IsMediaSeen", isMediaSeen);
        userDetailsValues.put("IsUpdate","1");
        db.update("upcomingschedualr", userDetailsValues, "NotificationDetailsId = ?", new String[]{String.valueOf(notificationDetailsId)});
        db.close();
    }

    /**
     * Adds one scheduler attachment and returns its row id, narrowed to int. The result is -1 when
     * SQLite rejects the row, and 0 when an SQLiteException is thrown before the insert returns.
     */
    public int insertschedularmedia(String slideId, String sectionId, String mediaPath, String mediaAudioImagePath,
                              String userId, String moduleId, String moduleType, String mediaUpdatedDate, String mediaType,
                              String QuestionId, String QuestionContentId,String mediaPathOnline, String mediaAudioImagePathOnline,
                              String Isdownloaded, String MediaFor) {
        // Starting at 0 lets a caller tell an exception path, which returns 0, apart from a
        // rejected row, which returns -1.
        int insertContentId = 0;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues userDetailsValues = new ContentValues();
            userDetailsValues.put("slideId", slideId);
            userDetailsValues.put("sectionId", sectionId);
            userDetailsValues.put("mediaPath", mediaPath);
            userDetailsValues.put("audioImagePath", mediaAudioImagePath);
            userDetailsValues.put("userId", userId);
            userDetailsValues.put("moduleId", moduleId);
            userDetailsValues.put("moduleType", moduleType);
            userDetailsValues.put("mediaUpdatedDate", mediaUpdatedDate);
            userDetailsValues.put("mediaType", mediaType);
            userDetailsValues.put("QuestionId", QuestionId);
            userDetailsValues.put("QuestionContentId", QuestionContentId);
            userDetailsValues.put("mediaPathOnline", mediaPathOnline);
            userDetailsValues.put("audioImagePathOnline", mediaAudioImagePathOnline);
            userDetailsValues.put("isDownloaded", Isdownloaded);
            userDetailsValues.put("MediaFor", MediaFor);

            // slideId and sectionId are NOT NULL in schedularmedia, so a null in either makes this
            // return -1.
            insertContentId = (int) db.insert("schedularmedia", null, userDetailsValues);
            db.close();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        return insertContentId;
    }
    /**
     * Returns all scheduler media rows, downloaded or not, as maps of every column including id.
     * Only SQLiteException is caught.
     */
    public ArrayList<HashMap<String, String>> GetAllschedualrMedia() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = null;
        ArrayList<HashMap<String, String>> notes = new ArrayList<HashMap<String, String>>();
        try {
            String selectQuery = "SELECT * FROM schedularmedia";
            cursor = db.rawQuery(selectQuery, null);
            // rawQuery returns a cursor object even when there are no rows, so this check only
            // guards the null case. Emptiness is handled by the loop.
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    HashMap<String, String> noteDetails = new HashMap<String, String>();
                    noteDetails.put("mediaType", cursor.getString(cursor.getColumnIndex("mediaType")));
                    noteDetails.put("slideId", cursor.getString(cursor.getColumnIndex("slideId")));
                    noteDetails.put("sectionId", cursor.getString(cursor.getColumnIndex("sectionId")));
                    noteDetails.put("mediaPath", cursor.getString(cursor.getColumnIndex("mediaPath")));
                    noteDetails.put("audioImagePath", cursor.getString(cursor.getColumnIndex("audioImagePath")));
                    noteDetails.put("userId", cursor.getString(cursor.getColumnIndex("userId")));
                    noteDetails.put("moduleId", cursor.getString(cursor.getColumnIndex("moduleId")));
                    noteDetails.put("moduleType", cursor.getString(cursor.getColumnIndex("moduleType")));
                    noteDetails.put("QuestionId", cursor.getString(cursor.getColumnIndex("QuestionId")));
                    noteDetails.put("QuestionContentId", cursor.getString(cursor.getColumnIndex("QuestionContentId")));
                    noteDetails.put("mediaUpdatedDate", cursor.getString(cursor.getColumnIndex("mediaUpdatedDate")));
                    noteDetails.put("mediaPathOnline", cursor.getString(cursor.getColumnIndex("mediaPathOnline")));
                    noteDetails.put("audioImagePathOnline", cursor.getString(cursor.getColumnIndex("audioImagePathOnline")));
                    noteDetails.put("isDownloaded", cursor.getString(cursor.getColumnIndex("isDownloaded")));
                    noteDetails.put("id", cursor.getString(cursor.getColumnIndex("id")));
                    noteDetails.put("MediaFor", cursor.getString(cursor.getColumnIndex("MediaFor")));

                    notes.add(noteDetails);
                }
                cursor.close();
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        db.close();
        return notes;
    }
    /**
     * Marks one scheduler media row by id: stores the local media and audio image paths and the
     * isDownloaded flag. The online paths are kept, so the row still knows where the file came
     * from.
     */
    public void updateschedularMedia(String mediaPath, String audioImagePath, String isdownloaded, String id) {

        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues userDetailsValues = new ContentValues();
            userDetailsValues.put("mediaPath", mediaPath);
            userDetailsValues.put("audioImagePath", audioImagePath);
            userDetailsValues.put("isDownloaded", isdownloaded);
            db.update("schedularmedia", userDetailsValues, "id = ?", new String[]{String.valueOf(id)});
            db.close();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }


    /**
     * Appends a row to pretestoffline. There is no duplicate check here, and
     * checkPreTextOfflineExist looks at pretestofflinemode, not this table.
     */
    public void insertpretest(String moduleId, String courseTestId, String rweTestId, String moduleTitle) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues userDetailsValues = new ContentValues();
        userDetailsValues.put("ModuleId", moduleId);
        userDetailsValues.put("CourseTestId", courseTestId);
        userDetailsValues.put("RweTestId", rweTestId);
        userDetailsValues.put("ModuleTitle",moduleTitle);
        Long insertCommunityId= db.insert("pretestoffline", null, userDetailsValues);
        Log.e("insertCommunityId", "" + insertCommunityId);
        db.close();
    }
    /**
     * Appends a row to pretestofflinemode. Calling checkPreTextOfflineExist first with the same
     * moduleId avoids a second row for the module.
     */
    public void insertpretestmodule(String moduleId, String courseTestId, String rweTestId, String moduleTitle) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues userDetailsValues = new ContentValues();
        userDetailsValues.put("ModuleId", moduleId);
        userDetailsValues.put("CourseTestId", courseTestId);
        userDetailsValues.put("RweTestId", rweTestId);
        userDetailsValues.put("ModuleTitle",moduleTitle);
        Long insertCommunityId= db.insert("pretestofflinemode", null, userDetailsValues);
        Log.e("insertCommunityId" , "" + insertCommunityId);
        db.close();
    }

    /**
     * Returns true when pretestofflinemode has at least one row for this ModuleId. The column name
     * comes from the constant, while the value is bound as a parameter, so quotes in the id do not
     * change the query.
     */
    public boolean checkPreTextOfflineExist(String ModuleId1) {
        SQLiteDatabase db = getReadableDatabase();
        String selectQuery = "SELECT * FROM " + Pretestofflinemode + " WHERE " + ModuleId + " = ? ";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{ModuleId1});
        // getCount makes SQLite step through the whole result. Any count of one or more gives
        // true, so duplicates still read as existing.
        if (cursor.getCount() > 0) {
            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }

    /**
     * Adds a name, resume id and percentage row. A name that already exists gets a second row, so
     * callers check percentageExist or use UpdateUserDetails for existing names.
     */
    public void insertUserDetails(String name, String resumeId , String percentage) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues userDetailsValues = new ContentValues();
        userDetailsValues.put(KEY_NAME, name);
        userDetailsValues.put(RESUME_ID, resumeId);
        userDetailsValues.put(PERCENTAGE, percentage);
        db.insert(TABLE_Users, null, userDetailsValues);
        db.close();
    }

    /**
     * true when at least one moduleetails row has exactly this name. The comparison is
     * case-sensitive, so "Intro" and "intro" are different names.
     */
    public boolean percentageExist(String name) {
        SQLiteDatabase db = getReadableDatabase();
        String selectQuery = "SELECT * FROM " + TABLE_Users + " WHERE " + KEY_NAME + " = ? ";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{name});
        if (cursor.getCount() > 0) {
            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }

    /**
     * Adds a share count row. Later changes go through UpdateSharecount and DeleteSharecount by
     * the id that SQLite assigns here.
     */
    public void insertsharecount(String name, String resumeId, String memberscount) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues userDetailsValues = new ContentValues();
        userDetailsValues.put(KEY_NAME, name);
        userDetailsValues.put(RESUME_ID, resumeId);
        userDetailsValues.put(MEMBERS_COUNT, memberscount);
        db.insert(TABLE_Userssharecount, null, userDetailsValues);
        db.close();
    }

    /**
     * Empties the modules table but keeps the table. Because id is AUTOINCREMENT, modules inserted
     * afterwards continue numbering past the highest id used before the delete instead of starting
     * again at 1.
     */
    public void DeleteAllModules(){
        SQLiteDatabase db = this.getWritableDatabase();
        // A bare DELETE with no WHERE clause removes every row.
        db.execSQL("delete from modules");
        db.close();
    }

    /**
     * Adds one module row from 43 arguments and returns its id as an int: the new id, -1 when
     * SQLite rejects the row, or 0 after an SQLiteException. The logo path starts empty and the
     * download flag is stored as text, so updateModuleLogo can fill both once the logo is fetched.
     */
    public int insertNewModule(String communityCourseId, String communityCoursePreTestId,
                               String communityCoursePostTestId, String ashaNewModuleCounts,
                               String communityMembersCount, String noOfEngagement, String earning,
                               String startDate, String startTime, int isModuleClosed,
                               String courseTestId, String numberOfAttempts, String availableAttempts,
                               String moduleId, String moduleTitle, String userId, String moduleType,
                               String moduleLogo, String moduleDescription, String moduleIncentives,
                               String baseURL,String baseURLNew,String rweCourseId,
                               String dateModified, String payputPerEngagement, String minEngagementPerMonth,
                               String minEngagementPerModule, String moduleBonusArray, String isPreTestEnabled,
                               String isPostTestEnabled, String isPostTestSelfiEnabled, String isPreTestSelfiEnabled,
                               String IsCourseTestEnabled,String IsCoursePreTestEnabled, String IsPreTestCompleted, String CoursePreTestId,
                               String rweCourseModifiedDate, String communityCourseModifiedDate,
                               String communityPreTestModifiedDate, String communityPostTestModifiedDate,
                               String engagementIntroduction, String engagementTermCondition,String isModuleLogoDownload) {
        // Stays 0 if the insert throws an SQLiteException, which is different from the -1 that
        // db.insert returns for a rejected row.
        int insertContentId = 0;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues userDetailsValues = new ContentValues();
            // Stored as "" rather than NULL, so readers of localPathModuleLogo get an empty string
            // until updateModuleLogo writes the real path.
            userDetailsValues.put("localPathModuleLogo", "");
            // String concatenation turns a null argument into the four-character text "null", not
            // SQL NULL. For example, passing null stores "null" and passing "0" stores "0".
            userDetailsValues.put("isModuleLogoDownloaded", "" + isModuleLogoDownload);
            userDetailsValues.put("EngagementIntroduction", engagementIntroduction);
            userDetailsValues.put("EngagementTermCondition", engagementTermCondition);
            userDetailsValues.put("communityCourseId", communityCourseId);
            userDetailsValues.put("communityCoursePreTestId", communityCoursePreTestId);
            userDetailsValues.put("communityCoursePostTestId", communityCoursePostTestId);
            userDetailsValues.put("ashaNewModuleCounts", ashaNewModuleCounts);
            userDetailsValues.put("communityMembersCount", communityMembersCount);
            userDetailsValues.put("noOfEngagement", noOfEngagement);
            userDetailsValues.put("earning", earning);
            userDetailsValues.put("startDate", startDate);
            userDetailsValues.put("startTime", startTime);
            // The only int value here. The tinyint column has INTEGER affinity, and
            // GetAllModuleList reads it back as text: 1 is returned as "1".
            userDetailsValues.put("isModuleClosed", isModuleClosed);
            userDetailsValues.put("courseTestId", courseTestId);
            userDetailsValues.put("numberOfAttempts", numberOfAttempts);
            userDetailsValues.put("availableAttempts", availableAttempts);
            // moduleId is NOT NULL in modules, so a null here makes db.insert return -1.
            userDetailsValues.put("moduleId", moduleId);
            userDetailsValues.put("moduleTitle", moduleTitle);
            userDetailsValues.put("userId", userId);
            userDetailsValues.put("moduleType", moduleType);
            userDetailsValues.put("moduleLogo", moduleLogo);
            userDetailsValues.put("moduleDescription", moduleDescription);
            userDetailsValues.put("moduleIncentives", moduleIncentives);
            userDetailsValues.put("baseURL", baseURL);

            userDetailsValues.put("baseURLNew",baseURLNew);


            userDetailsValues.put("rweCourseId", rweCourseId);
            userDetailsValues.put("dateModified", dateModified);
            userDetailsValues.put("payputPerEngagement", payputPerEngagement);
            userDetailsValues.put("minEngagementPerMonth", minEngagementPerMonth);
            userDetailsValues.put("minEngagementPerModule", minEngagementPerModule);
            userDetailsValues.put("moduleBonusArray", moduleBonusArray);
            userDetailsValues.put("IsPreTestEnabled", isPreTestEnabled);
            userDetailsValues.put("IsPostTestEnabled", isPostTestEnabled);
            userDetailsValues.put("IsPostTestSelfiEnabled", isPostTestSelfiEnabled);
            userDetailsValues.put("IsPreTestSelfiEnabled", isPreTestSelfiEnabled);
            userDetailsValues.put("IsCourseTestEnabled", IsCourseTestEnabled);
            userDetailsValues.put("IsCoursePreTestEnabled", IsCoursePreTestEnabled);
            userDetailsValues.put("IsPreTestCompleted", IsPreTestCompleted);
            userDetailsValues.put("CoursePreTestId", CoursePreTestId);
            userDetailsValues.put("RweCourseModifiedDate", rweCourseModifiedDate);
            userDetailsValues.put("CommunityCourseModifiedDate", communityCourseModifiedDate);
            userDetailsValues.put("CommunityPreTestModifiedDate", communityPreTestModifiedDate);
            userDetailsValues.put("CommunityPostTestModifiedDate", communityPostTestModifiedDate);


            // The long row id is narrowed to int for the caller. It is the key expected by
            // updateSingleModule, updateModuleState and DeleteSingleModule.
            insertContentId = (int) db.insert("modules", null, userDetailsValues);
            db.close();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        return insertContentId;
    }

    /**
     * Overwrites every server-supplied column of the module row with this id. localPathModuleLogo
     * and isModuleLogoDownloaded are not in the values, so a logo already fetched keeps its local
     * path. Note that id here sits between the four modified dates and the engagement texts, not
     * at the end of the list.
     */
    public void updateSingleModule(String communityCourseId, String communityCoursePreTestId, String communityCoursePostTestId, String ashaNewModuleCounts, String communityMembersCount, String noOfEngagement, String earning, String startDate, String startTime, int isModuleClosed, String courseTestId, String numberOfAttempts, String availableAttempts, String moduleId, String moduleTitle, String userId, String moduleType, String moduleLogo, String moduleDescription, String moduleIncentives, String baseURL, String baseURLNew  , String rweCourseId,String dateModified, String payputPerEngagement, String minEngagementPerMonth, String minEngagementPerModule, String moduleBonusArray, String isPreTestEnabled, String isPostTestEnabled, String isPostTestSelfiEnabled, String isPreTestSelfiEnabled, String IsCourseTestEnabled,String IsCoursePreTestEnabled,String IsPreTestCompleted,String CoursePreTestId, String rweCourseModifiedDate, String communityCourseModifiedDate, String communityPreTestModifiedDate, String communityPostTestModifiedDate, String id, String engagementIntroduction, String engagementTermCondition) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues userDetailsValues = new ContentValues();
            // Unlike insertNewModule, any Exception is caught here, and the update result is not
            // returned, so a caller cannot tell whether a row matched.
            userDetailsValues.put("EngagementIntroduction", engagementIntroduction);
            userDetailsValues.put("EngagementTermCondition", engagementTermCondition);
            userDetailsValues.put("communityCourseId", communityCourseId);
            userDetailsValues.put("communityCoursePreTestId", communityCoursePreTestId);
            userDetailsValues.put("communityCoursePostTestId", communityCoursePostTestId);
            userDetailsValues.put("ashaNewModuleCounts", ashaNewModuleCounts);
            userDetailsValues.put("communityMembersCount", communityMembersCount);
            userDetailsValues.put("noOfEngagement", noOfEngagement);
            userDetailsValues.put("earning", earning);
            userDetailsValues.put("startDate", startDate);
            userDetailsValues.put("startTime", startTime);
            userDetailsValues.put("isModuleClosed", isModuleClosed);
            userDetailsValues.put("courseTestId", courseTestId);
            userDetailsValues.put("numberOfAttempts", numberOfAttempts);
            userDetailsValues.put("availableAttempts", availableAttempts);
            userDetailsValues.put("moduleId", moduleId);
            userDetailsValues.put("moduleTitle", moduleTitle);
            userDetailsValues.put("userId", userId);
            userDetailsValues.put("moduleType", moduleType);
            userDetailsValues.put("moduleLogo", moduleLogo);
            userDetailsValues.put("moduleDescription", moduleDescription);
            userDetailsValues.put("moduleIncentives", moduleIncentives);
            userDetailsValues.put("baseURL", baseURL);

            userDetailsValues.put("baseURLNew", baseURLNew);

            userDetailsValues.put("rweCourseId", rweCourseId);
            userDetailsValues.put("dateModified", dateModified);
            userDetailsValues.put("payputPerEngagement", payputPerEngagement);
            userDetailsValues.put("minEngagementPerMonth", minEngagementPerMonth);
            userDetailsValues.put("minEngagementPerModule", minEngagementPerModule);
            userDetailsValues.put("moduleBonusArray", moduleBonusArray);
            userDetailsValues.put("IsPreTestEnabled", isPreTestEnabled);
            userDetailsValues.put("IsPostTestEnabled", isPostTestEnabled);
            userDetailsValues.put("IsPostTestSelfiEnabled", isPostTestSelfiEnabled);
            userDetailsValues.put("IsPreTestSelfiEnabled", isPreTestSelfiEnabled);
            userDetailsValues.put("IsCourseTestEnabled", IsCourseTestEnabled);
            userDetailsValues.put("IsCoursePreTestEnabled", IsCoursePreTestEnabled);
            userDetailsValues.put("IsPreTestCompleted", IsPreTestCompleted);
            userDetailsValues.put("CoursePreTestId", CoursePreTestId);
            userDetailsValues.put("RweCourseModifiedDate", rweCourseModifiedDate);
            userDetailsValues.put("CommunityCourseModifiedDate", communityCourseModifiedDate);
            userDetailsValues.put("CommunityPreTestModifiedDate", communityPreTestModifiedDate);
            userDetailsValues.put("CommunityPostTestModifiedDate", communityPostTestModifiedDate);
            // moduleId is among the values, so this update can also change which moduleId the row
            // carries. The methods that filter by moduleId then follow the new value.
            db.update("modules", userDetailsValues, "id = ?", new String[]{String.valueOf(id)});
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets availableAttempts on every modules row with this moduleId. Since moduleId is not
     * unique, duplicates all receive the same count.
     */
    public void updateModuleAttempts(String moduleId, String attempts) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues userDetailsValues = new ContentValues();
            userDetailsValues.put("availableAttempts", attempts);
            // The attempt count is stored as the string it was given, for example "2". No
            // arithmetic happens in SQL.
            db.update("modules", userDetailsValues, "moduleId = ?", new String[]{String.valueOf(moduleId)});
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns one single-entry map per module row, holding only IsPreTestCompleted. No id or
     * moduleId is included, so a value can only be tied to a module by its position in the list.
     */
    public ArrayList<HashMap<String, String>> GetIsPreTestCompletedStatus() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = null;
        ArrayList<HashMap<String, String>> notes = new ArrayList<HashMap<String, String>>();
        try {
            // With no ORDER BY, the list follows the order in which SQLite scans modules.
            String selectQuery = "SELECT IsPreTestCompleted FROM modules";
            cursor = db.rawQuery(selectQuery, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    HashMap<String, String> noteDetails = new HashMap<String, String>();
                    noteDetails.put("IsPreTestCompleted", cursor.getString(cursor.getColumnIndex("IsPreTestCompleted")));
                    notes.add(noteDetails);
                }
                cursor.close();
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        db.close();
        return notes;
    }

    /**
     * Writes IsPreTestCompleted for every module row with this moduleId. The value is stored as
     * given, so callers must use whatever text the readers test for.
     */
    public void updateModulepretestcompleted(String moduleId, String status) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues userDetailsValues = new ContentValues();
            userDetailsValues.put("IsPreTestCompleted", status);
            db.update("modules", userDetailsValues, "moduleId = ?", new String[]{String.valueOf(moduleId)});
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Changes moduleType for the module row with this id and leaves every other column untouched.
     */
    public void updateModuleState(String moduleType, String id) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues userDetailsValues = new ContentValues();
            userDetailsValues.put("moduleType", moduleType);
            db.update("modules", userDetailsValues, "id = ?", new String[]{String.valueOf(id)});
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces communityMembersCount on the row with this id. The count is stored as text, exactly
     * as passed.
     */
    public void updateModuleCommunityMemberCount(String communityMemberCount, String id) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues userDetailsValues = new ContentValues();
            userDetailsValues.put("communityMembersCount", communityMemberCount);
            db.update("modules", userDetailsValues, "id = ?", new String[]{String.valueOf(id)});
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Inserts one scheduler entry from the model, with IsUpdate "0" (nothing to send yet). The
     * table has no key on
     * NotificationDetailsId, so schedulerExist is the way to see whether the id is already
     * present.
     */
    public int insertchedulargetmodulelist(SchedulerModel schedulerModel) {
        // Stays 0 if opening or inserting throws an SQLiteException. A rejected row, for example
        // one with a null MeetingLink, yields -1 from db.insert.
        int insertContentId = 0;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues userDetailsValues = new ContentValues();
            userDetailsValues.put("NotificationDetailsId", schedulerModel.getNotificationDetailsId());
            userDetailsValues.put("NotificationMessageId", schedulerModel.getNotificationMessageId());
            userDetailsValues.put("UserId", schedulerModel.getUserId());
            userDetailsValues.put("UserName", schedulerModel.getUserName());
            userDetailsValues.put("NotificationTitle", schedulerModel.getNotificationTitle());
            userDetailsValues.put("NotificationMessage", schedulerModel.getNotificationMessage());
            userDetailsValues.put("NotificationStatus", schedulerModel.getNotificationStatus());
            userDetailsValues.put("IsTrainingCancelled", schedulerModel.getIsTrainingCancelled());
            userDetailsValues.put("NotificationStatusDateTime", schedulerModel.getNotificationStatusDateTime());
            userDetailsValues.put("IsMediaSeen", schedulerModel.getIsMediaSeen());
            userDetailsValues.put("MediaPath", schedulerModel.getMediaPath());
            userDetailsValues.put("MediaType", schedulerModel.getMediaType());
            // MeetingLink is NOT NULL in schedularlist, so a model with a null link is not stored
            // and the method returns -1.
            userDetailsValues.put("MeetingLink", schedulerModel.getMeetingLink());
            userDetailsValues.put("MeetingId", schedulerModel.getMeetingId());
            userDetailsValues.put("MeetingPassword", schedulerModel.getMeetingPassword());
            userDetailsValues.put("MeetingDate", schedulerModel.getMeetingDate());
            userDetailsValues.put("MeetingTime", schedulerModel.getMeetingTime());
            userDetailsValues.put("MeetingDuration", schedulerModel.getMeetingDuration());
            userDetailsValues.put("MeetingEndDate", schedulerModel.getMeetingEndDate());

            // The date and time are joined with one space before conversion, and the result goes
            // into the integer column MeetingTimeStamp. getUpcomingschedularlist later compares
            // that column numerically with its argument.
            userDetailsValues.put("MeetingTimeStamp", Utils.convertSchedulerDate(schedulerModel.getMeetingDate()+" "+schedulerModel.getMeetingTime()));
            // SendEmail starts empty, and IsUpdate "0" marks the row as unchanged locally. Both
            // the server refresh and deleteSchedulerList may therefore act on it.
            userDetailsValues.put("SendEmail","");
            userDetailsValues.put("IsUpdate", "0");
            insertContentId = (int) db.insert("schedularlist", null, userDetailsValues);
            db.close();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        return insertContentId;
    }
    /**
     * Refreshes an existing scheduler row from the server model. NotificationStatus, SendEmail,
     * IsUpdate and SchedualrSavedJson are not among the values, so these keep their local values
     * even on rows that are updated. The returned int is always 0 and does not report whether a
     * row matched.
     */
    public int updateSchedulargetmodulelist(SchedulerModel schedulerModel) {
        int insertContentId = 0;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues userDetailsValues = new ContentValues();
            userDetailsValues.put("NotificationDetailsId", schedulerModel.getNotificationDetailsId());
            userDetailsValues.put("NotificationMessageId", schedulerModel.getNotificationMessageId());
            userDetailsValues.put("UserId", schedulerModel.getUserId());
            userDetailsValues.put("UserName", schedulerModel.getUserName());
            userDetailsValues.put("NotificationTitle", schedulerModel.getNotificationTitle());
            userDetailsValues.put("NotificationMessage", schedulerModel.getNotificationMessage());
            userDetailsValues.put("IsTrainingCancelled", schedulerModel.getIsTrainingCancelled());
            userDetailsValues.put("NotificationStatusDateTime", schedulerModel.getNotificationStatusDateTime());
            userDetailsValues.put("IsMediaSeen", schedulerModel.getIsMediaSeen());
            userDetailsValues.put("MediaPath", schedulerModel.getMediaPath());
            userDetailsValues.put("MediaType", schedulerModel.getMediaType());
            userDetailsValues.put("MeetingLink", schedulerModel.getMeetingLink());
            userDetailsValues.put("MeetingId", schedulerModel.getMeetingId());
            userDetailsValues.put("MeetingPassword", schedulerModel.getMeetingPassword());
            userDetailsValues.put("MeetingDate", schedulerModel.getMeetingDate());
            userDetailsValues.put("MeetingTime", schedulerModel.getMeetingTime());
            userDetailsValues.put("MeetingDuration", schedulerModel.getMeetingDuration());
            userDetailsValues.put("MeetingEndDate", schedulerModel.getMeetingEndDate());

            // The timestamp is rebuilt from the new date and time, so a rescheduled meeting moves
            // in or out of getUpcomingschedularlist accordingly.
            userDetailsValues.put("MeetingTimeStamp", Utils.convertSchedulerDate(schedulerModel.getMeetingDate()+" "+schedulerModel.getMeetingTime()));

            // The flag test protects local edits. Rows with IsUpdate "1" carry a status,
            // media-seen or send-email change that getSchedulerListForServerUpdate still reports,
            // and this update leaves them alone. Rows inserted by insertchedulargetmodulelist
            // start at "0", as do rows reset by updateSchedulerStatus, and take the incoming copy.
            db.update("schedularlist", userDetailsValues,"NotificationDetailsId = ? AND IsUpdate != ?", new String[]{schedulerModel.getNotificationDetailsId(), "1"});
            db.close();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        // insertContentId is never assigned after its declaration, so callers always get 0 back.
        return insertContentId;
    }

    /**
     * true when at least one schedularlist row has this NotificationDetailsId. Together with
     * insertchedulargetmodulelist and updateSchedulargetmodulelist it lets a caller choose between
     * insert and update for each incoming entry.
     */
    public boolean schedulerExist(String notificationDetailsId) {
        SQLiteDatabase db = getReadableDatabase();
        String selectQuery = "SELECT * FROM schedularlist WHERE " + "NotificationDetailsId" + " = ? ";
        Cursor cursor = db.rawQuery(selectQuery, new String[] { notificationDetailsId });
        // A count of 2 or more, from duplicate ids, still gives true.
        if (cursor.getCount() > 0) {
            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }


    /**
     * Collects the rows flagged with IsUpdate "1", returning only their NotificationDetailsId,
     * NotificationStatus and SendEmail. The other model fields stay unset. After those three
     * values are sent, updateSchedulerStatus with the same id clears the flag.
     */
    public ArrayList<SchedulerModel> getSchedulerListForServerUpdate() {
        SQLiteDatabase DB = this.getReadableDatabase();
        // The flag is compared with the string "1". A row whose IsUpdate is NULL, "0" or "" is
        // left out.
        String query = "SELECT * FROM schedularlist WHERE " + "IsUpdate" + " = ? ";
        Cursor cursor = DB.rawQuery(query, new String[] { "1" });
        ArrayList<SchedulerModel> arrayListreminder = new ArrayList<>();
        try {
            // moveToFirst is false on an empty result, so the do-while body runs only when there
            // is at least one row, and the list comes back empty otherwise.
            if (cursor.moveToFirst()) {
                do {
                    SchedulerModel schedulerModel = new SchedulerModel();
                    schedulerModel.setNotificationDetailsId(cursor.getString(cursor.getColumnIndex("NotificationDetailsId")));
                    schedulerModel.setNotificationStatus(cursor.getString(cursor.getColumnIndex("NotificationStatus")));
                    schedulerModel.setSendEmail(cursor.getString(cursor.getColumnIndex("SendEmail")));

                    arrayListreminder.add(schedulerModel);

                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        DB.close();
        return arrayListreminder;
    }


    /**
     * Adds one upcoming-meeting row and returns its id, or -1 when SQLite rejects it, for example
     * for a null meetingLink. IsUpdate is not set, so it starts as NULL.
     */
    public long insertschedulaupcomingevents(String notificationDetailsId, String notificationMessageId, String userId, String userName, String notificationTitle, String notificationMessage, String notificationStatus, String isTrainingCancelled, String notificationStatusDateTime, String isMediaSeen, String mediaPath, String mediaType, String meetingLink, String meetingId, String meetingPassword, String meetingDate, String meetingTime, String meetingDuration, String meetingEndDate,String sendemail) {
        long lastInsertedId;
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("NotificationDetailsId", notificationDetailsId);
        values.put("NotificationMessageId", notificationMessageId);
        values.put("UserId", userId);
        values.put("UserName", userName);
        values.put("NotificationTitle", notificationTitle);
        values.put("NotificationMessage", notificationMessage);
        values.put("NotificationStatus", notificationStatus);
        values.put("IsTrainingCancelled", isTrainingCancelled);
        values.put("NotificationStatusDateTime", notificationStatusDateTime);
        values.put("IsMediaSeen", isMediaSeen);
        values.put("MediaPath", mediaPath);
        values.put("MediaType", mediaType);
        values.put("MeetingLink", meetingLink );
        values.put("MeetingId", meetingId);
        values.put("MeetingPassword", meetingPassword);
        values.put("MeetingDate", meetingDate);
        values.put("MeetingTime", meetingTime);
        values.put("MeetingDuration", meetingDuration);
        values.put("MeetingEndDate", meetingEndDate);
        // SendEmail is the last column written. upcomingschedualr has no MeetingTimeStamp, so
        // nothing is derived from the date and time here.
        values.put("SendEmail",sendemail);

        // Inserting row
        lastInsertedId = db.insert("upcomingschedualr", null, values);

        db.close();
        return lastInsertedId;
    }

    /**
     * Returns every upcoming-meeting row as a map of its twenty stored fields. IsUpdate is not
     * copied. If the database cannot be opened, the empty list is returned at once.
     */
    public ArrayList<HashMap<String, String>> Getinsertschedulaupcomingevents() {
        ArrayList<HashMap<String, String>> notes = new ArrayList<HashMap<String, String>>();
        SQLiteDatabase db;
        try {
            // Opening is wrapped separately so that a failure here returns early, before a cursor
            // exists to close.
            db = this.getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
            return notes;
        }
        Cursor cursor = null;
        try {
            String selectQuery = "SELECT * FROM upcomingschedualr";
            cursor = db.rawQuery(selectQuery, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {

                    HashMap<String, String> noteDetails = new HashMap<String, String>();
                    noteDetails.put("NotificationDetailsId", cursor.getString(cursor.getColumnIndex("NotificationDetailsId")));
                    noteDetails.put("NotificationMessageId", cursor.getString(cursor.getColumnIndex("NotificationMessageId")));
                    noteDetails.put("UserId", cursor.getString(cursor.getColumnIndex("UserId")));
                    noteDetails.put("UserName", cursor.getString(cursor.getColumnIndex("UserName")));
                    noteDetails.put("NotificationTitle", cursor.getString(cursor.getColumnIndex("NotificationTitle")));
                    noteDetails.put("NotificationMessage", cursor.getString(cursor.getColumnIndex("NotificationMessage")));
                    noteDetails.put("NotificationStatus", cursor.getString(cursor.getColumnIndex("NotificationStatus")));
                    noteDetails.put("IsTrainingCancelled", cursor.getString(cursor.getColumnIndex("IsTrainingCancelled")));
                    noteDetails.put("NotificationStatusDateTime", cursor.getString(cursor.getColumnIndex("NotificationStatusDateTime")));
                    noteDetails.put("IsMediaSeen", cursor.getString(cursor.getColumnIndex("IsMediaSeen")));
                    noteDetails.put("MediaPath", cursor.getString(cursor.getColumnIndex("MediaPath")));
                    noteDetails.put("MediaType", cursor.getString(cursor.getColumnIndex("MediaType")));
                    noteDetails.put("MeetingLink", cursor.getString(cursor.getColumnIndex("MeetingLink")));
                    noteDetails.put("MeetingId", cursor.getString(cursor.getColumnIndex("MeetingId")));
                    noteDetails.put("MeetingPassword", cursor.getString(cursor.getColumnIndex("MeetingPassword")));
                    noteDetails.put("MeetingDate", cursor.getString(cursor.getColumnIndex("MeetingDate")));
                    noteDetails.put("MeetingTime", cursor.getString(cursor.getColumnIndex("MeetingTime")));
                    noteDetails.put("MeetingDuration", cursor.getString(cursor.getColumnIndex("MeetingDuration")));
                    noteDetails.put("MeetingEndDate", cursor.getString(cursor.getColumnIndex("MeetingEndDate")));
                    noteDetails.put("SendEmail",cursor.getString(cursor.getColumnIndex("SendEmail")));


                    notes.add(noteDetails);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        try {
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return notes;
    }
    
    /**
     * Overwrites all twenty data columns of each upcomingschedualr row with this
     * NotificationDetailsId. Unlike updateSchedulargetmodulelist, it does not check IsUpdate and
     * does not change it. The final modifiers on some parameters have no effect on what is stored.
     */
    public void updateupcomingschedular(String notificationDetailsId, String notificationMessageId, String userId, String userName,
                                        String notificationTitle, String notificationMessage, String notificationStatus,
                                        final String isTrainingCancelled,
                                        final String notificationStatusDateTime,
                                        final String isMediaSeen,
                                        String mediaPath, String mediaType, String meetingLink, String meetingId,
                                        String meetingPassword, final String meetingDate,
                                        final String meetingTime, String meetingDuration, String meetingEndDate,String sendemail) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("NotificationDetailsId", notificationDetailsId);
        values.put("NotificationMessageId", notificationMessageId);
        values.put("UserId", userId);
        values.put("UserName", userName);
        values.put("NotificationTitle", notificationTitle);
        values.put("NotificationMessage", notificationMessage);
        values.put("NotificationStatus", notificationStatus);
        values.put("IsTrainingCancelled", isTrainingCancelled);
        values.put("NotificationStatusDateTime", notificationStatusDateTime);
        values.put("IsMediaSeen", isMediaSeen);
        values.put("MediaPath", mediaPath);
        values.put("MediaType", mediaType);
        values.put("MeetingLink", meetingLink );
        values.put("MeetingId", meetingId);
        values.put("MeetingPassword", meetingPassword);
        values.put("MeetingDate", meetingDate);
        values.put("MeetingTime", meetingTime);
        values.put("MeetingDuration", meetingDuration);
        values.put("MeetingEndDate", meetingEndDate);
        values.put("SendEmail",sendemail);

        // Rows with no match are left alone, and nothing is inserted. An unknown id therefore
        // leaves the table unchanged.
        db.update("upcomingschedualr", values,"NotificationDetailsId = ?", new String[]{String.valueOf(notificationDetailsId) });


        db.close();
    }

    /**
     * Clears the local-change flag by setting IsUpdate to "0" on every row with this id. The row
     * then leaves getSchedulerListForServerUpdate, can again be overwritten by
     * updateSchedulargetmodulelist, and can be removed by deleteSchedulerList.
     */
    public void updateSchedulerStatus(String notificationDetailsId) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues updateStatus = new ContentValues();
        updateStatus.put("IsUpdate", "0");

        // The id is bound directly. A null id would not match any row here.
        db.update("schedularlist", updateStatus, "NotificationDetailsId = ?", new String[]{notificationDetailsId});
        db.close();
    }

    /**
     * Maps every schedularlist row to a SchedulerModel. MeetingTimeStamp, IsUpdate and
     * SchedualrSavedJson are not copied, and errors leave the list with whatever was read before
     * them.
     */
    public ArrayList<SchedulerModel> Getinsertschedularfirsttimerespoinse() {
        // The list is created outside both try blocks, so even when opening the database fails the
        // caller gets an empty list rather than null.
        ArrayList<SchedulerModel> arrayListreminder = new ArrayList<>();
        try {
            // The outer try covers failures while opening. The inner try covers cursor errors and
            // still closes the cursor through its finally.
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor = null;
            try {
                String selectQuery = "SELECT * FROM schedularlist";
                cursor = db.rawQuery(selectQuery, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        SchedulerModel schedulerModel = new SchedulerModel();

                        schedulerModel.setNotificationDetailsId(cursor.getString(cursor.getColumnIndex("NotificationDetailsId")));
                        schedulerModel.setNotificationMessageId(cursor.getString(cursor.getColumnIndex("NotificationMessageId")));
                        schedulerModel.setUserId( cursor.getString(cursor.getColumnIndex("UserId")));
                        schedulerModel.setUserName(cursor.getString(cursor.getColumnIndex("UserName")));
                        schedulerModel.setNotificationTitle( cursor.getString(cursor.getColumnIndex("NotificationTitle")));
                        schedulerModel.setNotificationMessage(cursor.getString(cursor.getColumnIndex("NotificationMessage")));
                        schedulerModel.setNotificationStatus(cursor.getString(cursor.getColumnIndex("NotificationStatus")));
                        schedulerModel.setIsTrainingCancelled( cursor.getString(cursor.getColumnIndex("IsTrainingCancelled")));
                        schedulerModel.setNotificationStatusDateTime(cursor.getString(cursor.getColumnIndex("NotificationStatusDateTime")));
                        schedulerModel.setIsMediaSeen( cursor.getString(cursor.getColumnIndex("IsMediaSeen")));
                        schedulerModel.setMediaPath(cursor.getString(cursor.getColumnIndex("MediaPath")));
                        schedulerModel.setMediaType( cursor.getString(cursor.getColumnIndex("MediaType")));
                        schedulerModel.setMeetingLink(cursor.getString(cursor.getColumnIndex("MeetingLink")));
                        schedulerModel.setMeetingId(cursor.getString(cursor.getColumnIndex("MeetingId")));
                        schedulerModel.setMeetingPassword(cursor.getString(cursor.getColumnIndex("MeetingPassword")));
                        schedulerModel.setMeetingDate( cursor.getString(cursor.getColumnIndex("MeetingDate")));
                        schedulerModel.setMeetingTime(cursor.getString(cursor.getColumnIndex("MeetingTime")));
                        schedulerModel.setMeetingDuration( cursor.getString(cursor.getColumnIndex("MeetingDuration")));
                        schedulerModel.setMeetingEndDate(cursor.getString(cursor.getColumnIndex("MeetingEndDate")));
                        schedulerModel.setSendEmail(cursor.getString(cursor.getColumnIndex("SendEmail")));

                        arrayListreminder.add(schedulerModel);

                    }
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrayListreminder;
    }

    /**
     * Returns the schedularlist rows whose MeetingTimeStamp is strictly greater than the argument,
     * mapped like Getinsertschedularfirsttimerespoinse. For example, with an argument of 1000, a
     * row stamped 1001 is included, a row stamped 1000 is not, and a NULL stamp never qualifies.
     */
    public ArrayList<SchedulerModel> getUpcomingschedularlist(long currentMeetingDate) {
        ArrayList<SchedulerModel> arrayList = new ArrayList<>();
        try {
            SQLiteDatabase DB = this.getWritableDatabase();
            // The long is joined into the SQL as a numeric literal, so the comparison is numeric
            // against the integer-affinity column. Only digits and a minus sign can appear, so the
            // text of the query cannot be altered through this value.
            String editquery = "SELECT * FROM schedularlist WHERE " + "MeetingTimeStamp" + " >" + currentMeetingDate;
            Cursor cursor = DB.rawQuery(editquery, null);
            try {
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        SchedulerModel schedulerModel = new SchedulerModel();

                        schedulerModel.setNotificationDetailsId(cursor.getString(cursor.getColumnIndex("NotificationDetailsId")));
                        schedulerModel.setNotificationMessageId(cursor.getString(cursor.getColumnIndex("NotificationMessageId")));
                        schedulerModel.setUserId( cursor.getString(cursor.getColumnIndex("UserId")));
                        schedulerModel.setUserName(cursor.getString(cursor.getColumnIndex("UserName")));
                        schedulerModel.setNotificationTitle( cursor.getString(cursor.getColumnIndex("NotificationTitle")));
                        schedulerModel.setNotificationMessage(cursor.getString(cursor.getColumnIndex("NotificationMessage")));
                        schedulerModel.setNotificationStatus(cursor.getString(cursor.getColumnIndex("NotificationStatus")));
                        schedulerModel.setIsTrainingCancelled( cursor.getString(cursor.getColumnIndex("IsTrainingCancelled")));
                        schedulerModel.setNotificationStatusDateTime(cursor.getString(cursor.getColumnIndex("NotificationStatusDateTime")));
                        schedulerModel.setIsMediaSeen( cursor.getString(cursor.getColumnIndex("IsMediaSeen")));
                        schedulerModel.setMediaPath(cursor.getString(cursor.getColumnIndex("MediaPath")));
                        schedulerModel.setMediaType( cursor.getString(cursor.getColumnIndex("MediaType")));
                        schedulerModel.setMeetingLink(cursor.getString(cursor.getColumnIndex("MeetingLink")));
                        schedulerModel.setMeetingId(cursor.getString(cursor.getColumnIndex("MeetingId")));
                        schedulerModel.setMeetingPassword(cursor.getString(cursor.getColumnIndex("MeetingPassword")));
                        schedulerModel.setMeetingDate( cursor.getString(cursor.getColumnIndex("MeetingDate")));
                        schedulerModel.setMeetingTime(cursor.getString(cursor.getColumnIndex("MeetingTime")));
                        schedulerModel.setMeetingDuration( cursor.getString(cursor.getColumnIndex("MeetingDuration")));
                        schedulerModel.setMeetingEndDate(cursor.getString(cursor.getColumnIndex("MeetingEndDate")));
                        schedulerModel.setSendEmail(cursor.getString(cursor.getColumnIndex("SendEmail")));

                        arrayList.add(schedulerModel);
                    }
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            DB.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    /**
     * Returns the first schedularlist row with this id as a SchedulerModel. The result is never
     * null: if nothing matches, moveToFirst fails, the first getString throws, the exception is
     * printed, and a model with no fields set is returned.
     */
    public SchedulerModel getSchedulerDataById(String nofificationDetailsId) {
        SchedulerModel schedulerModel = new SchedulerModel();
        try {
            SQLiteDatabase DB = this.getWritableDatabase();
            String editquery = "SELECT * FROM schedularlist WHERE " + "NotificationDetailsId" + " = ? ";
            Cursor cursor = DB.rawQuery(editquery, new String[]{nofificationDetailsId});
            try {
                if (cursor != null) {
                    // The return value of moveToFirst is not checked. An empty result is handled
                    // only by the exception the column reads then throw.
                    cursor.moveToFirst();

                }
                    // If the id has duplicate rows, only the first row in scan order is read.
                    schedulerModel.setNotificationDetailsId(cursor.getString(cursor.getColumnIndex("NotificationDetailsId")));
                    schedulerModel.setNotificationMessageId(cursor.getString(cursor.getColumnIndex("NotificationMessageId")));
                    schedulerModel.setUserId( cursor.getString(cursor.getColumnIndex("UserId")));
                    schedulerModel.setUserName(cursor.getString(cursor.getColumnIndex("UserName")));
                    schedulerModel.setNotificationTitle( cursor.getString(cursor.getColumnIndex("NotificationTitle")));
                    schedulerModel.setNotificationMessage(cursor.getString(cursor.getColumnIndex("NotificationMessage")));
                    schedulerModel.setNotificationStatus(cursor.getString(cursor.getColumnIndex("NotificationStatus")));
                    schedulerModel.setIsTrainingCancelled( cursor.getString(cursor.getColumnIndex("IsTrainingCancelled")));
                    schedulerModel.setNotificationStatusDateTime(cursor.getString(cursor.getColumnIndex("NotificationStatusDateTime")));
                    schedulerModel.setIsMediaSeen( cursor.getString(cursor.getColumnIndex("IsMediaSeen")));
                    schedulerModel.setMediaPath(cursor.getString(cursor.getColumnIndex("MediaPath")));
                    schedulerModel.setMediaType( cursor.getString(cursor.getColumnIndex("MediaType")));
                    schedulerModel.setMeetingLink(cursor.getString(cursor.getColumnIndex("MeetingLink")));
                    schedulerModel.setMeetingId(cursor.getString(cursor.getColumnIndex("MeetingId")));
                    schedulerModel.setMeetingPassword(cursor.getString(cursor.getColumnIndex("MeetingPassword")));
                    schedulerModel.setMeetingDate( cursor.getString(cursor.getColumnIndex("MeetingDate")));
                    schedulerModel.setMeetingTime(cursor.getString(cursor.getColumnIndex("MeetingTime")));
                    schedulerModel.setMeetingDuration( cursor.getString(cursor.getColumnIndex("MeetingDuration")));
                    schedulerModel.setMeetingEndDate(cursor.getString(cursor.getColumnIndex("MeetingEndDate")));
                schedulerModel.setSendEmail(cursor.getString(cursor.getColumnIndex("SendEmail")));

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            DB.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return schedulerModel;
    }

    /**
     * Returns every modules row as a map of all 45 columns, including id and the logo download
     * fields. If the database cannot be opened, the empty list is returned and the error is
     * printed.
     */
    public ArrayList<HashMap<String, String>> GetAllModuleList() {
        ArrayList<HashMap<String, String>> modules = new ArrayList<HashMap<String, String>>();
        SQLiteDatabase db;
        try {
            db = this.getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
            return modules;
        }
        Cursor cursor = null;
        try {
            String selectQuery = "SELECT * FROM modules";
            cursor = db.rawQuery(selectQuery, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    HashMap<String, String> module = new HashMap<String, String>();
                    module.put("communityCourseId", cursor.getString(cursor.getColumnIndex("communityCourseId")));
                    module.put("communityCoursePreTestId", cursor.getString(cursor.getColumnIndex("communityCoursePreTestId")));
                    module.put("communityCoursePostTestId", cursor.getString(cursor.getColumnIndex("communityCoursePostTestId")));
                    module.put("ashaNewModuleCounts", cursor.getString(cursor.getColumnIndex("ashaNewModuleCounts")));
                    module.put("communityMembersCount", cursor.getString(cursor.getColumnIndex("communityMembersCount")));
                    module.put("noOfEngagement", cursor.getString(cursor.getColumnIndex("noOfEngagement")));
                    module.put("earning", cursor.getString(cursor.getColumnIndex("earning")));
                    module.put("startDate", cursor.getString(cursor.getColumnIndex("startDate")));
                    module.put("startTime", cursor.getString(cursor.getColumnIndex("startTime")));
                    // isModuleClosed has INTEGER affinity, so getString returns its text form, for
                    // example 0 as "0".
                    module.put("isModuleClosed", cursor.getString(cursor.getColumnIndex("isModuleClosed")));
                    module.put("courseTestId", cursor.getString(cursor.getColumnIndex("courseTestId")));
                    module.put("numberOfAttempts", cursor.getString(cursor.getColumnIndex("numberOfAttempts")));
                    module.put("availableAttempts", cursor.getString(cursor.getColumnIndex("availableAttempts")));
                    module.put("moduleId", cursor.getString(cursor.getColumnIndex("moduleId")));
                    module.put("moduleTitle", cursor.getString(cursor.getColumnIndex("moduleTitle")));
                    module.put("userId", cursor.getString(cursor.getColumnIndex("userId")));
                    module.put("moduleType", cursor.getString(cursor.getColumnIndex("moduleType")));
                    module.put("moduleLogo", cursor.getString(cursor.getColumnIndex("moduleLogo")));
                    module.put("moduleDescription", cursor.getString(cursor.getColumnIndex("moduleDescription")));
                    module.put("moduleIncentives", cursor.getString(cursor.getColumnIndex("moduleIncentives")));
                    module.put("baseURL", cursor.getString(cursor.getColumnIndex("baseURL")));
                    module.put("baseURLNew", cursor.getString(cursor.getColumnIndex("baseURLNew")));
                    module.put("rweCourseId", cursor.getString(cursor.getColumnIndex("rweCourseId")));
                    module.put("dateModified", cursor.getString(cursor.getColumnIndex("dateModified")));
                    module.put("payputPerEngagement", cursor.getString(cursor.getColumnIndex("payputPerEngagement")));
                    module.put("minEngagementPerMonth", cursor.getString(cursor.getColumnIndex("minEngagementPerMonth")));
                    module.put("minEngagementPerModule", cursor.getString(cursor.getColumnIndex("minEngagementPerModule")));
                    module.put("moduleBonusArray", cursor.getString(cursor.getColumnIndex("moduleBonusArray")));
                    module.put("IsPreTestEnabled", cursor.getString(cursor.getColumnIndex("IsPreTestEnabled")));
                    module.put("IsPostTestEnabled", cursor.getString(cursor.getColumnIndex("IsPostTestEnabled")));
                    module.put("IsPostTestSelfiEnabled", cursor.getString(cursor.getColumnIndex("IsPostTestSelfiEnabled")));
                    module.put("IsPreTestSelfiEnabled", cursor.getString(cursor.getColumnIndex("IsPreTestSelfiEnabled")));
                    module.put("IsCourseTestEnabled", cursor.getString(cursor.getColumnIndex("IsCourseTestEnabled")));
                    module.put("IsCoursePreTestEnabled", cursor.getString(cursor.getColumnIndex("IsCoursePreTestEnabled")));

                    module.put("IsPreTestCompleted", cursor.getString(cursor.getColumnIndex("IsPreTestCompleted")));

                    module.put("CoursePreTestId", cursor.getString(cursor.getColumnIndex("CoursePreTestId")));
                    module.put("RweCourseModifiedDate", cursor.getString(cursor.getColumnIndex("RweCourseModifiedDate")));
                    module.put("CommunityCourseModifiedDate", cursor.getString(cursor.getColumnIndex("CommunityCourseModifiedDate")));
                    module.put("CommunityPreTestModifiedDate", cursor.getString(cursor.getColumnIndex("CommunityPreTestModifiedDate")));
                    module.put("CommunityPostTestModifiedDate", cursor.getString(cursor.getColumnIndex("CommunityPostTestModifiedDate")));
                    // The map key is "id", and its value is what the id-based module methods
                    // expect as their id argument.
                    module.put("id", cursor.getString(cursor.getColumnIndex("id")));
                    module.put("isModuleLogoDownloaded", cursor.getString(cursor.getColumnIndex("isModuleLogoDownloaded")));
                    module.put("localPathModuleLogo", cursor.getString(cursor.getColumnIndex("localPathModuleLogo")));
                    module.put("EngagementIntroduction", cursor.getString(cursor.getColumnIndex("EngagementIntroduction")));
                    module.put("EngagementTermCondition", cursor.getString(cursor.getColumnIndex("EngagementTermCondition")));
                    modules.add(module);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        try {
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return modules;
    }


    /**
     * A lighter listing of modules with only moduleId, id, dateModified and the two logo fields.
     * It saves building the full 45-field maps when only these values are needed.
     */
    public ArrayList<HashMap<String, String>> GetAllModuleListForInsert() {
        ArrayList<HashMap<String, String>> modules = new ArrayList<HashMap<String, String>>();
        SQLiteDatabase db;
        try {
            db = this.getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
            return modules;
        }
        Cursor cursor = null;
        try {
            // Naming the columns keeps the large text fields out of the cursor.
            String selectQuery = "SELECT moduleId,id,dateModified,isModuleLogoDownloaded,localPathModuleLogo FROM modules";
            cursor = db.rawQuery(selectQuery, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    HashMap<String, String> module = new HashMap<String, String>();
                    module.put("moduleId", cursor.getString(cursor.getColumnIndex("moduleId")));
                    module.put("id", cursor.getString(cursor.getColumnIndex("id")));
                    module.put("isModuleLogoDownloaded", cursor.getString(cursor.getColumnIndex("isModuleLogoDownloaded")));
                    module.put("localPathModuleLogo", cursor.getString(cursor.getColumnIndex("localPathModuleLogo")));
                    module.put("dateModified", cursor.getString(cursor.getColumnIndex("dateModified")));

                    modules.add(module);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        try {
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return modules;
    }

    /**
     * Looks up one module by primary key and returns its moduleId, id, title, local logo path and
     * dateModified in a map. If no row matches, the map is empty. Since id is unique, the loop
     * runs at most once.
     */
    public HashMap<String, String> GetAllcommunitymodulelisttttt(String id) {
        HashMap<String, String> communitydata = new HashMap<String, String>();
        SQLiteDatabase db;
        try {
            db = this.getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
            return communitydata;
        }
        Cursor cursor = null;
        try {
            // The id is bound through the ? placeholder, and the string passed to Log.e is the
            // query text only, without the value.
            String selectQuery = "SELECT moduleId,id,moduleTitle,localPathModuleLogo,dateModified FROM modules WHERE id = ?";
            Log.e("query" , ""+selectQuery);
            cursor = db.rawQuery(selectQuery, new String[]{id});
            if (cursor != null) {
                // Every row writes into the same map, so if several rows matched, the last one's
                // values would remain.
                while (cursor.moveToNext()) {
                    communitydata.put("moduleId", cursor.getString(cursor.getColumnIndex("moduleId")));
                    communitydata.put("id", cursor.getString(cursor.getColumnIndex("id")));
                    communitydata.put("moduleTitle", cursor.getString(cursor.getColumnIndex("moduleTitle")));
                    communitydata.put("localPathModuleLogo", cursor.getString(cursor.getColumnIndex("localPathModuleLogo")));
                    communitydata.put("dateModified", cursor.getString(cursor.getColumnIndex("dateModified")));
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        try {
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return communitydata;
    }

    /**
     * Returns moduleId, id, moduleType and communityMembersCount for a moduleId. moduleId is not
     * unique, so if several rows match, the map keeps the values of the last row read.
     */
    public HashMap<String, String> GetAllDetailByModuleId(String moduleId) {
        HashMap<String, String> communitydata = new HashMap<String, String>();
        SQLiteDatabase db;
        try {
            db = this.getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
            return communitydata;
        }
        Cursor cursor = null;
        try {
            // The map is empty when no module has this moduleId, which lets callers test for
            // absence with containsKey or a null get.
            String selectQuery = "SELECT moduleId,id,moduleType,communityMembersCount FROM modules WHERE moduleId = ?";
            Log.e("query" , ""+selectQuery);
            cursor = db.rawQuery(selectQuery, new String[]{moduleId});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    communitydata.put("moduleId", cursor.getString(cursor.getColumnIndex("moduleId")));
                    communitydata.put("id", cursor.getString(cursor.getColumnIndex("id")));
                    communitydata.put("moduleType", cursor.getString(cursor.getColumnIndex("moduleType")));
                    communitydata.put("communityMembersCount", cursor.getString(cursor.getColumnIndex("communityMembersCount")));
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        try {
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return communitydata;
    }

    /**
     * Deletes the one modules row with this id. Its course, test and media rows are in other
     * tables and are not touched.
     */
    public void DeleteSingleModule(String id){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("modules", "id = ?", new String[]{String.valueOf(id) });
        db.close();
    }

    /**
     * Returns every test row with both JSON responses, both modify dates and the id. The whole
     * table is read in one pass.
     */
    public ArrayList<HashMap<String, String>> GetAllTest() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = null;
        ArrayList<HashMap<String, String>> notes = new ArrayList<HashMap<String, String>>();
        try {
            String selectQuery = "SELECT * FROM test";
            cursor = db.rawQuery(selectQuery, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {

                    HashMap<String, String> noteDetails = new HashMap<String, String>();
                    noteDetails.put("testType", cursor.getString(cursor.getColumnIndex("testType")));
                    noteDetails.put("moduleId", cursor.getString(cursor.getColumnIndex("moduleId")));
                    noteDetails.put("moduleType", cursor.getString(cursor.getColumnIndex("moduleType")));
                    noteDetails.put("PretestJsonResponse", cursor.getString(cursor.getColumnIndex("PretestJsonResponse")));
                    noteDetails.put("PosttestJsonResponse", cursor.getString(cursor.getColumnIndex("PosttestJsonResponse")));
                    noteDetails.put("PosttestModifyDate", cursor.getString(cursor.getColumnIndex("PosttestModifyDate")));
                    noteDetails.put("PretestModifyDate", cursor.getString(cursor.getColumnIndex("PretestModifyDate")));
                    noteDetails.put("id", cursor.getString(cursor.getColumnIndex("id")));
                    notes.add(noteDetails);
                }
                cursor.close();
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        db.close();
        return notes;
    }

    /**
     * Same mapping as GetAllTest, applied to ppretest.
     */
    public ArrayList<HashMap<String, String>> GetAllPretesttt() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = null;
        ArrayList<HashMap<String, String>> notes = new ArrayList<HashMap<String, String>>();
        try {
            String selectQuery = "SELECT * FROM ppretest";
            cursor = db.rawQuery(selectQuery, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {

                    HashMap<String, String> noteDetails = new HashMap<String, String>();
                    noteDetails.put("testType", cursor.getString(cursor.getColumnIndex("testType")));
                    noteDetails.put("moduleId", cursor.getString(cursor.getColumnIndex("moduleId")));
                    noteDetails.put("moduleType", cursor.getString(cursor.getColumnIndex("moduleType")));
                    noteDetails.put("PretestJsonResponse", cursor.getString(cursor.getColumnIndex("PretestJsonResponse")));
                    noteDetails.put("PosttestJsonResponse", cursor.getString(cursor.getColumnIndex("PosttestJsonResponse")));
                    noteDetails.put("PosttestModifyDate", cursor.getString(cursor.getColumnIndex("PosttestModifyDate")));
                    noteDetails.put("PretestModifyDate", cursor.getString(cursor.getColumnIndex("PretestModifyDate")));
                    noteDetails.put("id", cursor.getString(cursor.getColumnIndex("id")));
                    notes.add(noteDetails);
                }
                cursor.close();
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        db.close();
        return notes;
    }

    /**
     * Deletes a single ppretestresult row by its id. This lets entries from GetAllPretestttResult
     * be removed one at a time, each by its "id" value.
     */
    public void DeletePretestttResultByKeyId(String keyId){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("ppretestresult", "id = ?", new String[]{String.valueOf(keyId) });
        db.close();
    }

    /**
     * Reads every ppretestresult row with all eight columns, in the same map shape as GetAllTest.
     */
    public ArrayList<HashMap<String, String>> GetAllPretestttResult() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = null;
        ArrayList<HashMap<String, String>> notes = new ArrayList<HashMap<String, String>>();
        try {
            String selectQuery = "SELECT * FROM ppretestresult";
            cursor = db.rawQuery(selectQuery, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {

                    HashMap<String, String> noteDetails = new HashMap<String, String>();
                    noteDetails.put("testType", cursor.getString(cursor.getColumnIndex("testType")));
                    noteDetails.put("moduleId", cursor.getString(cursor.getColumnIndex("moduleId")));
                    noteDetails.put("moduleType", cursor.getString(cursor.getColumnIndex("moduleType")));
                    noteDetails.put("PretestJsonResponse", cursor.getString(cursor.getColumnIndex("PretestJsonResponse")));
                    noteDetails.put("PosttestJsonResponse", cursor.getString(cursor.getColumnIndex("PosttestJsonResponse")));
                    noteDetails.put("PosttestModifyDate", cursor.getString(cursor.getColumnIndex("PosttestModifyDate")));
                    noteDetails.put("PretestModifyDate", cursor.getString(cursor.getColumnIndex("PretestModifyDate")));
                    noteDetails.put("id", cursor.getString(cursor.getColumnIndex("id")));
                    notes.add(noteDetails);
                }
                cursor.close();
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        db.close();
        return notes;
    }

    /**
     * Adds a ppretest row. The two JSON fields and the two dates go through "" + value, so a null
     * argument is stored as the text "null". testType and moduleType are stored as given, and a
     * null moduleId makes the insert fail silently.
     */
    public void insertPPretestTest(String testType, String moduleId, String moduleType, String pretestJsonResponse,
                                   String posttestJsonResponse, String posttestModifyDate, String pretestModifyDate) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues userDetailsValues = new ContentValues();
        userDetailsValues.put("testType", testType);
        userDetailsValues.put("moduleId", moduleId);
        userDetailsValues.put("moduleType", moduleType);
        // For example, passing null for pretestJsonResponse stores "null", which readers receive
        // as a four-character string rather than a Java null.
        userDetailsValues.put("PretestJsonResponse", ""+pretestJsonResponse);
        userDetailsValues.put("PosttestJsonResponse", ""+posttestJsonResponse);
        userDetailsValues.put("PosttestModifyDate", ""+posttestModifyDate);
        userDetailsValues.put("PretestModifyDate", ""+pretestModifyDate);
        db.insert("ppretest", null, userDetailsValues);
        db.close();
    }

    /**
     * Replaces both JSON responses on every ppretest row with this moduleId and leaves the dates
     * unchanged. Nulls become the text "null", just as in insertPPretestTest.
     */
    public void updatePretest(String moduleId,String pretestJsonResponse, String posttestJsonResponse) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues userDetailsValues = new ContentValues();
        userDetailsValues.put("PretestJsonResponse", ""+pretestJsonResponse);
        userDetailsValues.put("PosttestJsonResponse", ""+posttestJsonResponse);
        // The moduleId is bound directly. An id with no ppretest row updates nothing, so callers
        // check pretestExist first and insert instead.
        db.update("ppretest",userDetailsValues,"moduleId = ?",new String[]{moduleId});
        db.close();
    }

    /**
     * true when ppretest has at least one row for this moduleId, whatever its testType.
     */
    public boolean pretestExist(String moduleId) {
        SQLiteDatabase db = getReadableDatabase();
        String selectQuery = "SELECT * FROM ppretest WHERE " + "moduleId" + " = ? ";
        Cursor cursor = db.rawQuery(selectQuery, new String[] { moduleId });
        if (cursor.getCount() > 0) {
            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }

    /**
     * true only when a row has this moduleId and testType exactly "Beforetest". SQLite's default
     * comparison is case-sensitive, so "beforetest" would not match.
     */
    public boolean checkPretestTestType(String moduleId) {
        SQLiteDatabase db = getReadableDatabase();
        String selectQuery = "SELECT * FROM ppretest WHERE "+" testType" + " = ? " + "and moduleId" + " = ?";
        // The two bound values follow the order of the placeholders: testType first, then
        // moduleId.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{"Beforetest", moduleId});
        if (cursor.getCount() > 0) {
            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }

    /**
     * Same as insertPPretestTest but writes to ppretestresult, again storing nulls in the four ""
     * + fields as the text "null".
     */
    public void insertpretestresult(String testType, String moduleId, String moduleType, String pretestJsonResponse,
                                   String posttestJsonResponse, String posttestModifyDate, String pretestModifyDate) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues userDetailsValues = new ContentValues();
        userDetailsValues.put("testType", testType);
        userDetailsValues.put("moduleId", moduleId);
        userDetailsValues.put("moduleType", moduleType);
        userDetailsValues.put("PretestJsonResponse", ""+pretestJsonResponse);
        userDetailsValues.put("PosttestJsonResponse", ""+posttestJsonResponse);
        userDetailsValues.put("PosttestModifyDate", ""+posttestModifyDate);
        userDetailsValues.put("PretestModifyDate", ""+pretestModifyDate);
        db.insert("ppretestresult", null, userDetailsValues);
        db.close();
    }

    /**
     * Test rows without the two JSON responses: only the keys, types and modify dates, which is
     * enough to compare dates without loading the stored test content.
     */
    public ArrayList<HashMap<String, String>> GetAllTestForInsert() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = null;
        ArrayList<HashMap<String, String>> notes = new ArrayList<HashMap<String, String>>();
        try {
            String selectQuery = "SELECT moduleId,id,PretestModifyDate,PosttestModifyDate,moduleType,testType FROM test";
            cursor = db.rawQuery(selectQuery, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {

                    HashMap<String, String> noteDetails = new HashMap<String, String>();
                    noteDetails.put("testType", cursor.getString(cursor.getColumnIndex("testType")));
                    noteDetails.put("moduleId", cursor.getString(cursor.getColumnIndex("moduleId")));
                    noteDetails.put("moduleType", cursor.getString(cursor.getColumnIndex("moduleType")));
                    noteDetails.put("PosttestModifyDate", cursor.getString(cursor.getColumnIndex("PosttestModifyDate")));
                    noteDetails.put("PretestModifyDate", cursor.getString(cursor.getColumnIndex("PretestModifyDate")));
                    noteDetails.put("id", cursor.getString(cursor.getColumnIndex("id")));
                    notes.add(noteDetails);
                }
                cursor.close();
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        db.close();
        return notes;
    }

    /**
     * Adds a test row. Like the ppretest inserts, the JSON fields and dates are stored through ""
     * + value, so null becomes "null".
     */
    public void insertTest(String testType, String moduleId, String moduleType, String pretestJsonResponse,
                           String posttestJsonResponse, String posttestModifyDate, String pretestModifyDate) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues userDetailsValues = new ContentValues();
        userDetailsValues.put("testType", testType);
        userDetailsValues.put("moduleId", moduleId);
        userDetailsValues.put("moduleType", moduleType);
        userDetailsValues.put("PretestJsonResponse", ""+pretestJsonResponse);
        userDetailsValues.put("PosttestJsonResponse", ""+posttestJsonResponse);
        userDetailsValues.put("PosttestModifyDate", ""+posttestModifyDate);
        userDetailsValues.put("PretestModifyDate", ""+pretestModifyDate);
        db.insert("test", null, userDetailsValues);
        db.close();
    }

    /**
     * Rewrites type, moduleId, moduleType, pretest JSON and pretest date on the test row with this
     * id and leaves the post-test columns as they are. Unlike insertTest, values are stored as
     * passed, so a null here becomes SQL NULL, not "null".
     */
    public void updateCommunityPreTest(String testType, String moduleId, String moduleType, String pretestJsonResponse,
                                       String pretestModifyDate, String id){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues userDetailsValues = new ContentValues();
        userDetailsValues.put("testType", testType);
        userDetailsValues.put("moduleId", moduleId);
        userDetailsValues.put("moduleType", moduleType);
        // No "" + prefix here, so a null response clears the column to NULL.
        userDetailsValues.put("PretestJsonResponse", pretestJsonResponse);
        userDetailsValues.put("PretestModifyDate", pretestModifyDate);
        db.update("test", userDetailsValues, "id = ?", new String[]{String.valueOf(id) });
        db.close();
    }

    /**
     * Returns moduleId, both JSON responses and moduleType for the test row with this id. The map
     * is empty when nothing matches or when the database cannot be opened.
     */
    public HashMap<String, String> GetTestDataByKeyId(String keyId) {
        HashMap<String, String> communitydata = new HashMap<String, String>();
        SQLiteDatabase db;
        try {
            db = this.getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
            return communitydata;
        }
        Cursor cursor = null;
        try {
            String selectQuery = "SELECT moduleId,PretestJsonResponse,PosttestJsonResponse,moduleType FROM test WHERE id = ?";
            Log.e("query" , ""+selectQuery);
            cursor = db.rawQuery(selectQuery, new String[]{keyId});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    communitydata.put("moduleId", cursor.getString(cursor.getColumnIndex("moduleId")));
                    communitydata.put("PretestJsonResponse", cursor.getString(cursor.getColumnIndex("PretestJsonResponse")));
                    communitydata.put("PosttestJsonResponse", cursor.getString(cursor.getColumnIndex("PosttestJsonResponse")));
                    communitydata.put("moduleType", cursor.getString(cursor.getColumnIndex("moduleType")));
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        try {
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return communitydata;
    }

    /**
     * Sets the post-test JSON and its date on one test row and returns 1 if the row existed, 0
     * otherwise. Pretest values are not touched.
     */
    public int updateCommunityPostTest(String posttestJsonResponse, String posttestModifyDate, String id){
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues updateUserValues = new ContentValues();
        updateUserValues.put("PosttestJsonResponse", posttestJsonResponse);
        updateUserValues.put("PosttestModifyDate", posttestModifyDate);

        int count = db.update("test", updateUserValues, "id = ?", new String[]{String.valueOf(id) });
        db.close();
        return count;
    }

    /**
     * Returns every moduleetails row with its name, resumeid, id and percentage, each as a string.
     */
    public ArrayList<HashMap<String, String>> GetUsers() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = null;
        ArrayList<HashMap<String, String>> users = new ArrayList<HashMap<String, String>>();
        try {
            String selectQuery = "SELECT name, resumeid, id, percentage FROM moduleetails";
            cursor = db.rawQuery(selectQuery, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    HashMap<String, String> user = new HashMap<String, String>();
                    user.put("name", cursor.getString(cursor.getColumnIndex("name")));
                    user.put("resumeid", cursor.getString(cursor.getColumnIndex("resumeid")));
                    user.put("id", cursor.getString(cursor.getColumnIndex("id")));
                    user.put("percentage", cursor.getString(cursor.getColumnIndex("percentage")));
                    users.add(user);
                }
                cursor.close();
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        db.close();
        return users;
    }

    /**
     * Lists pretestoffline rows with their four columns. Duplicates are returned as separate maps,
     * since the table has no key.
     */
    public ArrayList<HashMap<String, String>> Getpretest() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = null;
        ArrayList<HashMap<String, String>> pretests = new ArrayList<HashMap<String, String>>();
        try {
            String selectQuery = "SELECT ModuleId,CourseTestId,RweTestId,ModuleTitle  FROM pretestoffline";
            cursor = db.rawQuery(selectQuery, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    HashMap<String, String> pretest = new HashMap<String, String>();
                    pretest.put("ModuleId", cursor.getString(cursor.getColumnIndex("ModuleId")));
                    pretest.put("CourseTestId", cursor.getString(cursor.getColumnIndex("CourseTestId")));
                    pretest.put("RweTestId", cursor.getString(cursor.getColumnIndex("RweTestId")));
                    pretest.put("ModuleTitle", cursor.getString(cursor.getColumnIndex("ModuleTitle")));
                    pretests.add(pretest);
                }
                cursor.close();
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        db.close();
        return pretests;
    }

    /**
     * Same as Getpretest but reads pretestofflinemode.
     */
    public ArrayList<HashMap<String, String>> Getnewmodulepretest() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = null;
        ArrayList<HashMap<String, String>> pretests = new ArrayList<HashMap<String, String>>();
        try {
            String selectQuery = "SELECT ModuleId,CourseTestId,RweTestId,ModuleTitle  FROM pretestofflinemode";
            cursor = db.rawQuery(selectQuery, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    HashMap<String, String> pretest = new HashMap<String, String>();
                    pretest.put("ModuleId", cursor.getString(cursor.getColumnIndex("ModuleId")));
                    pretest.put("CourseTestId", cursor.getString(cursor.getColumnIndex("CourseTestId")));
                    pretest.put("RweTestId", cursor.getString(cursor.getColumnIndex("RweTestId")));
                    pretest.put("ModuleTitle", cursor.getString(cursor.getColumnIndex("ModuleTitle")));
                    pretests.add(pretest);
                }
                cursor.close();
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        db.close();
        return pretests;
    }

    /**
     * Returns all share count rows. The memberscount value comes back as the text it was stored
     * as.
     */
    public ArrayList<HashMap<String, String>> GetSharecount() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = null;
        ArrayList<HashMap<String, String>> sharecounts = new ArrayList<HashMap<String, String>>();
        try {
            String selectQuery = "SELECT name, resumeid, id,memberscount FROM sharecount";
            cursor = db.rawQuery(selectQuery, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    HashMap<String, String> sharecount = new HashMap<String, String>();
                    sharecount.put("name", cursor.getString(cursor.getColumnIndex("name")));
                    sharecount.put("resumeid", cursor.getString(cursor.getColumnIndex("resumeid")));
                    sharecount.put("id", cursor.getString(cursor.getColumnIndex("id")));
                    sharecount.put("memberscount", cursor.getString(cursor.getColumnIndex("memberscount")));
                    sharecounts.add(sharecount);
                }
                cursor.close();
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        db.close();
        return sharecounts;
    }

    /**
     * Returns every course row, including both list columns, which can be large, and the
     * courseUpdatedDate.
     */
    public ArrayList<HashMap<String, String>> GetAllCourses() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = null;
        ArrayList<HashMap<String, String>> notes = new ArrayList<HashMap<String, String>>();
        try {
            String selectQuery = "SELECT * FROM course";
            cursor = db.rawQuery(selectQuery, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    HashMap<String, String> noteDetails = new HashMap<String, String>();
                    noteDetails.put("communityCourseId", cursor.getString(cursor.getColumnIndex("communityCourseId")));
                    noteDetails.put("communityCoursePreTestId", cursor.getString(cursor.getColumnIndex("communityCoursePreTestId")));
                    noteDetails.put("communityCoursePostTestId", cursor.getString(cursor.getColumnIndex("communityCoursePostTestId")));
                    noteDetails.put("rweCourseId", cursor.getString(cursor.getColumnIndex("rweCourseId")));
                    noteDetails.put("courseTestId", cursor.getString(cursor.getColumnIndex("courseTestId")));
                    noteDetails.put("sectionArrayList", cursor.getString(cursor.getColumnIndex("sectionArrayList")));
                    noteDetails.put("slideArrayList", cursor.getString(cursor.getColumnIndex("slideArrayList")));
                    noteDetails.put("courseType", cursor.getString(cursor.getColumnIndex("courseType")));
                    noteDetails.put("userId", cursor.getString(cursor.getColumnIndex("userId")));
                    noteDetails.put("moduleId", cursor.getString(cursor.getColumnIndex("moduleId")));
                    noteDetails.put("moduleType", cursor.getString(cursor.getColumnIndex("moduleType")));
                    noteDetails.put("id", cursor.getString(cursor.getColumnIndex("id")));
                    noteDetails.put("courseUpdatedDate", cursor.getString(cursor.getColumnIndex("courseUpdatedDate")));

                    notes.add(noteDetails);
                }
                cursor.close();
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        db.close();
        return notes;
    }

    /**
     * Course rows without the id fields and the section and slide lists. Only the keys, types and
     * courseUpdatedDate are read.
     */
    public ArrayList<HashMap<String, String>> GetAllCoursesForInsert() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = null;
        ArrayList<HashMap<String, String>> notes = new ArrayList<HashMap<String, String>>();
        try {
            String selectQuery = "SELECT moduleId,id,courseUpdatedDate,courseType,moduleType FROM course";
            cursor = db.rawQuery(selectQuery, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    HashMap<String, String> noteDetails = new HashMap<String, String>();
                    noteDetails.put("courseType", cursor.getString(cursor.getColumnIndex("courseType")));
                    noteDetails.put("moduleId", cursor.getString(cursor.getColumnIndex("moduleId")));
                    noteDetails.put("moduleType", cursor.getString(cursor.getColumnIndex("moduleType")));
                    noteDetails.put("id", cursor.getString(cursor.getColumnIndex("id")));
                    noteDetails.put("courseUpdatedDate", cursor.getString(cursor.getColumnIndex("courseUpdatedDate")));
                    notes.add(noteDetails);
                }
                cursor.close();
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        db.close();
        return notes;
    }

    /**
     * Adds a course row. In this parameter list rweCourseId comes before
     * communityCoursePostTestId, which differs from the table order, so callers must pass
     * arguments in this method's order. Each value is put by column name.
     */
    public void insertCourse(String communityCourseId, String communityCoursePreTestId, String rweCourseId,
                             String communityCoursePostTestId, String courseTestId, String sectionArrayList,
                             String slideArrayList, String courseType, String userId, String moduleId,
                             String moduleType, String CourseUpdatedDate) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues userDetailsValues = new ContentValues();

        userDetailsValues.put("communityCourseId", communityCourseId);
        userDetailsValues.put("communityCoursePreTestId", communityCoursePreTestId);
        userDetailsValues.put("communityCoursePostTestId", communityCoursePostTestId);

        userDetailsValues.put("courseTestId", courseTestId);
        userDetailsValues.put("rweCourseId", rweCourseId);
        userDetailsValues.put("sectionArrayList", sectionArrayList);
        userDetailsValues.put("slideArrayList", slideArrayList);
        userDetailsValues.put("courseType", courseType);
        userDetailsValues.put("userId", userId);
        userDetailsValues.put("moduleId", moduleId);
        userDetailsValues.put("moduleType", moduleType);
        userDetailsValues.put("courseUpdatedDate", CourseUpdatedDate);

        // The insert result is not checked. A null courseType, userId or moduleId leaves no row
        // and no error.
        db.insert("course", null, userDetailsValues);
        db.close();
    }

    /**
     * Overwrites every course column on the row with this id. The parameter order is the same as
     * insertCourse, with id added at the end.
     */
    public void updateSingleCourse(String communityCourseId, String communityCoursePreTestId,
                                   String rweCourseId, String communityCoursePostTestId,
                                   String courseTestId, String sectionArrayList, String slideArrayList,
                                   String courseType, String userId, String moduleId, String moduleType,
                                   String CourseUpdatedDate, String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues userDetailsValues = new ContentValues();

        userDetailsValues.put("communityCourseId", communityCourseId);
        userDetailsValues.put("communityCoursePreTestId", communityCoursePreTestId);
        userDetailsValues.put("communityCoursePostTestId", communityCoursePostTestId);
        userDetailsValues.put("courseTestId", courseTestId);
        userDetailsValues.put("rweCourseId", rweCourseId);
        userDetailsValues.put("sectionArrayList", sectionArrayList);
        userDetailsValues.put("slideArrayList", slideArrayList);
        userDetailsValues.put("courseType", courseType);
        userDetailsValues.put("userId", userId);
        userDetailsValues.put("moduleId", moduleId);
        userDetailsValues.put("moduleType", moduleType);
        userDetailsValues.put("courseUpdatedDate", CourseUpdatedDate);

        // Rows with no match for the id are left alone, and the result count is not returned.
        db.update("course", userDetailsValues,"id = ?", new String[]{String.valueOf(id) });
        db.close();
    }

    /**
     * Deletes the course row with this id. The argument is the table's id, not communityCourseId.
     */
    public void DelteCourseById(String courseId) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("course", "id = ?", new String[]{String.valueOf(courseId)});
        db.close();
    }

    /**
     * Adds one course media row and returns its id as int. The result is -1 for a rejected row,
     * for example one with a null slideId or sectionId, and 0 after an SQLiteException.
     */
    public int insertMedia(String slideId, String sectionId, String mediaPath, String audioImagePath,
                              String userId, String moduleId, String moduleType, String mediaUpdatedDate,
                              String mediaType, String questionId, String questionContentId,String mediaPathOnline,
                              String audioImagePathOnline,
                              String isDownloaded, String MediaFor) {
        int insertContentId = 0;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues userDetailsValues = new ContentValues();
            userDetailsValues.put("slideId", slideId);
            userDetailsValues.put("sectionId", sectionId);
            userDetailsValues.put("mediaPath", mediaPath);
            userDetailsValues.put("audioImagePath", audioImagePath);
            userDetailsValues.put("userId", userId);
            userDetailsValues.put("moduleId", moduleId);
            userDetailsValues.put("moduleType", moduleType);
            userDetailsValues.put("mediaUpdatedDate", mediaUpdatedDate);
            userDetailsValues.put("mediaType", mediaType);
            userDetailsValues.put("QuestionId", questionId);
            userDetailsValues.put("QuestionContentId", questionContentId);
            userDetailsValues.put("mediaPathOnline", mediaPathOnline);
            userDetailsValues.put("audioImagePathOnline", audioImagePathOnline);
            userDetailsValues.put("isDownloaded", isDownloaded);
            userDetailsValues.put("MediaFor", MediaFor);

            insertContentId = (int) db.insert("media", null, userDetailsValues);
            db.close();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        return insertContentId;
    }
    /**
     * Records the local paths and isDownloaded flag for the media row with this id. The online
     * paths stay as first inserted.
     */
    public void updateCourseMedia(String mediaPath, String audioImagePath,
                                  String isdownloaded, String id) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues userDetailsValues = new ContentValues();
            userDetailsValues.put("mediaPath", mediaPath);
            userDetailsValues.put("audioImagePath", audioImagePath);
            userDetailsValues.put("isDownloaded", isdownloaded);
            db.update("media", userDetailsValues, "id = ?", new String[]{String.valueOf(id) });
            db.close();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Records where the module logo was saved and whether it was downloaded, by module id. Both
     * values are forced to text with "" +, so null becomes "null".
     */
    public void updateModuleLogo(String localPathModuleLogo, String isModuleLogoDownloaded,String id) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues userDetailsValues = new ContentValues();
            // GetAllModuleList and GetAllModuleListForInsert read this path back. A stored "null"
            // is a non-empty string, not an absent value.
            userDetailsValues.put("localPathModuleLogo", "" + localPathModuleLogo);
            userDetailsValues.put("isModuleLogoDownloaded", "" + isModuleLogoDownloaded);
            db.update("modules", userDetailsValues, "id = ?", new String[]{String.valueOf(id) });
            db.close();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the media rows not yet downloaded, mapped like GetAllMedia.
     */
    public ArrayList<HashMap<String, String>> GetAllPendingMedia() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = null;
        ArrayList<HashMap<String, String>> notes = new ArrayList<HashMap<String, String>>();
        try {
            // isDownloaded has TEXT affinity and the literal 0 has none, so SQLite compares the
            // column with the text '0'. A row storing "0" matches. A row storing "1", "" or NULL
            // does not.
            String selectQuery = "SELECT * FROM media" + " WHERE " + "isDownloaded" + " = 0";
            cursor = db.rawQuery(selectQuery, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {

                    HashMap<String, String> noteDetails = new HashMap<String, String>();
                    noteDetails.put("mediaType", cursor.getString(cursor.getColumnIndex("mediaType")));
                    noteDetails.put("slideId", cursor.getString(cursor.getColumnIndex("slideId")));
                    noteDetails.put("sectionId", cursor.getString(cursor.getColumnIndex("sectionId")));
                    noteDetails.put("mediaPath", cursor.getString(cursor.getColumnIndex("mediaPath")));
                    noteDetails.put("audioImagePath", cursor.getString(cursor.getColumnIndex("audioImagePath")));
                    noteDetails.put("userId", cursor.getString(cursor.getColumnIndex("userId")));
                    noteDetails.put("moduleId", cursor.getString(cursor.getColumnIndex("moduleId")));
                    noteDetails.put("moduleType", cursor.getString(cursor.getColumnIndex("moduleType")));
                    noteDetails.put("QuestionId", cursor.getString(cursor.getColumnIndex("QuestionId")));
                    noteDetails.put("QuestionContentId", cursor.getString(cursor.getColumnIndex("QuestionContentId")));
                    noteDetails.put("mediaUpdatedDate", cursor.getString(cursor.getColumnIndex("mediaUpdatedDate")));
                    noteDetails.put("mediaPathOnline", cursor.getString(cursor.getColumnIndex("mediaPathOnline")));
                    noteDetails.put("audioImagePathOnline", cursor.getString(cursor.getColumnIndex("audioImagePathOnline")));
                    noteDetails.put("isDownloaded", cursor.getString(cursor.getColumnIndex("isDownloaded")));
                    noteDetails.put("id", cursor.getString(cursor.getColumnIndex("id")));
                    noteDetails.put("MediaFor", cursor.getString(cursor.getColumnIndex("MediaFor")));
                    notes.add(noteDetails);
                }
                cursor.close();
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        db.close();
        return notes;
    }

    /**
     * Returns every course media row, downloaded or not, with all sixteen columns including id and
     * MediaFor.
     */
    public ArrayList<HashMap<String, String>> GetAllMedia() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = null;
        ArrayList<HashMap<String, String>> notes = new ArrayList<HashMap<String, String>>();
        try {
            String selectQuery = "SELECT * FROM media";
            cursor = db.rawQuery(selectQuery, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {

                    HashMap<String, String> noteDetails = new HashMap<String, String>();
                    noteDetails.put("mediaType", cursor.getString(cursor.getColumnIndex("mediaType")));
                    noteDetails.put("slideId", cursor.getString(cursor.getColumnIndex("slideId")));
                    noteDetails.put("sectionId", cursor.getString(cursor.getColumnIndex("sectionId")));
                    noteDetails.put("mediaPath", cursor.getString(cursor.getColumnIndex("mediaPath")));
                    noteDetails.put("audioImagePath", cursor.getString(cursor.getColumnIndex("audioImagePath")));
                    noteDetails.put("userId", cursor.getString(cursor.getColumnIndex("userId")));
                    noteDetails.put("moduleId", cursor.getString(cursor.getColumnIndex("moduleId")));
                    noteDetails.put("moduleType", cursor.getString(cursor.getColumnIndex("moduleType")));
                    noteDetails.put("QuestionId", cursor.getString(cursor.getColumnIndex("QuestionId")));
                    noteDetails.put("QuestionContentId", cursor.getString(cursor.getColumnIndex("QuestionContentId")));
                    noteDetails.put("mediaUpdatedDate", cursor.getString(cursor.getColumnIndex("mediaUpdatedDate")));
                    noteDetails.put("mediaPathOnline", cursor.getString(cursor.getColumnIndex("mediaPathOnline")));
                    noteDetails.put("audioImagePathOnline", cursor.getString(cursor.getColumnIndex("audioImagePathOnline")));
                    noteDetails.put("isDownloaded", cursor.getString(cursor.getColumnIndex("isDownloaded")));
                    noteDetails.put("id", cursor.getString(cursor.getColumnIndex("id")));
                    noteDetails.put("MediaFor", cursor.getString(cursor.getColumnIndex("MediaFor")));
                    notes.add(noteDetails);
                }
                cursor.close();
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        db.close();
        return notes;
    }

    /**
     * Deletes a single course media row by id. Scheduler media rows are in schedularmedia and are
     * not affected.
     */
    public void DelteMediaById(String mediaId) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("media","id = ?", new String[]{String.valueOf(mediaId)});
        db.close();
    }


    /**
     * Returns a list with at most one map, holding the name and resumeid of the moduleetails row
     * whose id equals userid. The int is converted to text for binding, for example 5 becomes "5".
     */
    public ArrayList<HashMap<String, String>> GetUserByUserId(int userid) {

        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<HashMap<String, String>> user = new ArrayList<HashMap<String, String>>();
        Cursor array_cursor = db.query(TABLE_Users, new String[]{
                KEY_NAME,
                RESUME_ID
                }, KEY_ID + "=?",
                new String[]{String.valueOf(userid)}, null, null, null, null);
        // id is the primary key, so one moveToNext is enough. If it is false the list stays empty.
        if (array_cursor.moveToNext()) {
            HashMap<String, String> cartItem = new HashMap<String, String>();
            cartItem.put("name", array_cursor.getString(array_cursor.getColumnIndex(KEY_NAME)));
            cartItem.put("resumeid", array_cursor.getString(array_cursor.getColumnIndex(RESUME_ID)));
            user.add(cartItem);
        }
        array_cursor.close();
        return user;
    }

    /**
     * Deletes every moduleetails row with exactly this name, duplicates included.
     */
    public void DeleteUser(String username){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_Users,"name = ?", new String[]{String.valueOf(username) });
        db.close();
    }

    /**
     * Returns the resumeid column of the first moduleetails row with this name. If there is no
     * row, the read throws, the exception is printed, and "" is returned.
     */
    public String getPercentageCount(String name) {
        String Resumeid = "";
        try {
            SQLiteDatabase db = getWritableDatabase();
            String selectQuery = "SELECT * FROM moduleetails WHERE name = ? ";
            Cursor cursor = db.rawQuery(selectQuery, new String[]{name});
            try {
                // The if covers only the moveToFirst line. The resumeid read below always runs and
                // throws when the cursor has no row.
                if (cursor != null)
                    cursor.moveToFirst();
                // The row's RESUME_ID column is read, so the returned string is a resume id, not a
                // percentage.
                Resumeid = cursor.getString(cursor.getColumnIndex(RESUME_ID));
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Resumeid;
    }

    /**
     * Returns the percentage text of the first moduleetails row with this name, or "" when none
     * exists or the read fails.
     */
    public String getPercentage(String name) {
        String percentage = "";
        try {
            SQLiteDatabase db = getWritableDatabase();
            String selectQuery = "SELECT * FROM moduleetails WHERE name = ? ";
            Cursor cursor = db.rawQuery(selectQuery, new String[]{name});
            try {
                if (cursor != null)
                    cursor.moveToFirst();
                percentage = cursor.getString(cursor.getColumnIndex(PERCENTAGE));
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return percentage;
    }
    /**
     * Updates resumeid and percentage on every moduleetails row with this name and returns the
     * number changed. Note the argument order: resumeid, name, then percentage. A result of 0
     * means no such name exists yet.
     */
    public int UpdateUserDetails(String resumeid, String name, String per) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues updateUserdatails = new ContentValues();
        updateUserdatails.put(RESUME_ID, resumeid);
        updateUserdatails.put(PERCENTAGE, per);
        int count = db.update(TABLE_Users, updateUserdatails, "name = ?", new String[]{String.valueOf(name) });
        db.close();
        return count;
    }

    /**
     * Sets only the percentage on every moduleetails row with this name. The resume id is not
     * changed.
     */
    public int updateModulePer(String name, String per) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues updateUserdatails = new ContentValues();
        updateUserdatails.put(PERCENTAGE, per);
        int count = db.update(TABLE_Users, updateUserdatails, "name = ?", new String[]{String.valueOf(name) });
        db.close();
        return count;
    }

    /**
     * General delete for any table. tableName and whereClause become part of the SQL text, while
     * whereArgs are bound to the ? placeholders. A null whereClause makes SQLiteDatabase.delete
     * remove every row in the table.
     */
    public void delete(String tableName, String whereClause, String[] whereArgs) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(tableName, whereClause, whereArgs);
        db.close();
    }


    /**
     * Deletes the sharecount row with this id.
     */
    public void DeleteSharecount(int id){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("sharecount", "id = ?", new String[]{String.valueOf(id) });
        db.close();
    }

    /**
     * Writes resumeid and the per argument into the sharecount row with this id. per goes into
     * memberscount. Returns 1 if the row exists, otherwise 0.
     */
    public int UpdateSharecount(String resumeid, int id, String per) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues updateUserdatails = new ContentValues();
        updateUserdatails.put(RESUME_ID, resumeid);
        updateUserdatails.put(MEMBERS_COUNT, per);
        int count = db.update("sharecount", updateUserdatails, "id = ?", new String[]{String.valueOf(id) });
        db.close();
        return count;
    }

    /**
     * Empties thirteen tables while keeping them. upcomingschedualr is not in the list;
     * deleteUpcomingScheduler clears it. Every schedularlist row is removed, including rows with
     * IsUpdate "1", unlike deleteSchedulerList. AUTOINCREMENT counters are kept, so later ids
     * continue past the old ones.
     */
    public void ClearDatabase(){
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from modules");
        db.execSQL("delete from moduleetails");
        db.execSQL("delete from course");
        db.execSQL("delete from test");
        db.execSQL("delete from community_engagement");
        db.execSQL("delete from media");
        db.execSQL("delete from schedularmedia");
        db.execSQL("delete from sharecount");
        db.execSQL("delete from pretestoffline");
        db.execSQL("delete from ppretest");
        db.execSQL("delete from ppretestresult");
        // Table names are case-insensitive in SQLite, so this empties the pretestofflinemode
        // table.
        db.execSQL("delete from Pretestofflinemode");
        db.execSQL("delete from schedularlist");
        db.close();
    }

    /**
     * Removes every upcoming-meeting row. It is the only method here that empties
     * upcomingschedualr.
     */
    public void deleteUpcomingScheduler () {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from upcomingschedualr");
        db.close();
    }

    /**
     * Removes the schedularlist rows that carry no local change: IsUpdate "0", NULL, empty or all
     * spaces. Rows with "1" are kept so that their pending status, media-seen or email change can
     * still be sent. For example, rows flagged "0", NULL, "1" and " " leave only the "1" row.
     */
    public void deleteSchedulerList () {
        SQLiteDatabase db = this.getWritableDatabase();
        // IsUpdate has TEXT affinity, so the literal 0 is compared as '0'. This deletes the rows
        // that insertchedulargetmodulelist and updateSchedulerStatus left at "0".
        int rows = db.delete("schedularlist", "IsUpdate=0", null);
        // A second pass for rows whose flag was never set or is blank. trim reduces a value made
        // only of spaces to '', so it matches as well.
        db.execSQL("DELETE FROM schedularlist WHERE IsUpdate IS NULL OR trim(IsUpdate) = ''");
        // Only the first delete's count is logged. Rows removed by the NULL or blank pass do not
        // affect this true or false.
        Log.e("deleteSchedulerList = ", (rows > 0) + ".....");

        db.close();
    }
}
