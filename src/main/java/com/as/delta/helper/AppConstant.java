/*
 * Holds process-wide constants and shared mutable values in static fields of one class. Most final
 * String fields hold a value equal to their own name, but several differ, so callers must use the
 * field rather than its spelling. The non-final fields carry state between any code in the process
 * that reads and writes them. Object fields start as null, booleans as false and ints as 0 unless
 * given a value here.
 */
package com.as.delta.helper;

import okhttp3.MediaType;

public class AppConstant {


    public static final String First_Name="First_Name";
    public static final String Last_Name="Last_Name";
    public static final String ProfileImagePath="ProfileImagePath";
    public static final String VillageName="VillageName";
    public static final String Course="Course";
    public static final String RweUserId="RweUserId";
    public static final String BankAccountHolderName="BankAccountHolderName";
    public static final String GenderId="GenderId";
    public static final String BankAccountNumber  = "BankAccountNumber";
    public static final String GenderName="GenderName";
    public static final String IfscCode="IfscCode";
    public static final String ClientId="ClientId";
    public static final String BankName="BankName";
    public static final String ClientName="ClientName";
    public static final String RweUserBankId="RweUserBankId";
    public static final String GeographyLevelFour="GeographyLevelFour";
    public static final String GeographyLevelThree="GeographyLevelThree";
    public static final String GeographyLevelTwo="GeographyLevelTwo";
    public static final String GeographyLevelOne="GeographyLevelOne";
    public static final String DateOfBirth="DateOfBirth";
    public static final String CanActAsRwe="CanActAsRwe";
    public static final String CurrentLattitude="CurrentLattitude";
    public static final String CurrentLongitude="CurrentLongitude";
    public static final String DistrictId="DistrictId";
    public static final String TalukaId="TalukaId";
    public static final String VillageId="VillageId";
    public static final String StateId="StateId";
    public static final String UserName="UserName";
    public static final String UserType="UserType";
    public static final String Mobile="Mobile";
    public static final String NotiCount="NotiCount";
    public static final String IsSchedulerEnabled="IsSchedulerEnabled";
    public static final String IsHelpdeskEnabled="IsHelpdeskEnabled";
    public static final String ResumeListJson="ResumeListJson";

    /**
     * Status and stage labels; each value equals its field name exactly, including case.
     */
    public static final String Initiated="Initiated";
    public static final String Cancelled="Cancelled";
    public static final String InProcess="InProcess";
    public static final String Complete="Complete";
    public static final String Pre="Pre";
    public static final String Post="Post";
    public static String Caseformpublic;

    /**
     * Two request codes with distinct values, 150 and 112, so a result carrying one code cannot be
     * mistaken for the other.
     */
    public static final int CalendarRequestCode=150;
    public static final int LuanchFullscreenIntentCode=112;
    /**
     * Unlike the fields above, these values are lower-case snake case and do not match the field
     * names.
     */
    public static final String USERID="user_id";
    public static final String USERIDOFPREVLOGGEDINUSER="user_id_of_prev_loggedin_user";


    /**
     * Not final, so any code can reassign this key at run time, and every later reader then sees
     * the new value.
     */
    public  static String LANGUAGE_ID="LanguageId";
    public static final String USERIDOFUSER="user_id_of_user";
    public static final String loggedIn_Username="loggedIn_Username";
    public static final String loggedIn_Password="loggedIn_Password";
    /**
     * This value differs from the field name, and NextTimeDashboard holds the same text as
     * dashboardEarning below, so those two are interchangeable wherever the text is used.
     */
    public static final String PrevTimeDashboard="FirstTimeDashboard";
    public static final String NextTimeDashboard="dashboardEarning";
    public static final String TOKEN_EXPIRYDATE="token_expiry_date";
    public static final String ALLStateDistricTalukaVillage="ALLStateDistricTalukaVillage";

    /**
     * Content type for JSON bodies sent with OkHttp; MediaType.parse succeeds here because the
     * string is a well-formed type with a charset parameter.
     */
    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    public static final String   FCM_TOKEN           = "Fcm_Token";
    public static final String LANGUAGE_CODE = "LanguageCode";

    /**
     * The camera name starts with a slash only, while the download name also ends with one, so
     * appending a file name gives different separators.
     */
    public static final String CameraCapturedDirectoryName = "/Delta";
    public static final String MediaDownlaodDirectoryName = "/delta/";
    public static final String  dashboardEarning= "dashboardEarning";
    public static final String TOKEN="token";
    public static final String bearer="bearer";
    public static String ifwizard;

    /**
     * Fixed server address; BaseURL below holds only its own name as text, not an address.
     */
    public static final String WEB_URL = "https://app-server.example:2021/api/";
      public static final String   BaseURL="BaseURL";

       /**
        * Each of these values ends with a space, so any lookup or comparison must include the
        * trailing space to match.
        */
       public static String getslidedescription = "getslidedescription ";
       public static String imagepathslidedescription = "imagepathslidedescription ";
       public static String offlineimagepathslidedescription = "offlineimagepathslidedescription ";
       public static String mediatype = "mediatype ";

    public static String getslidetitle = "getslidetitle ";

    public static String getvideooffline = "getvideooffline ";
    public static String getonlinevideo = "getonlinevideo ";

    public static String getofflienaudio = "getofflienaudio ";

    public static String getofflieonaudiaudioPath = "getofflieonaudiaudioPath ";
    public static String getofflieonaudioImagePath = "getofflieonaudioImagePath ";

    public static boolean firsttime ;

    public static String changedata ;

    public static String changeprogressdata ;
    public static String changedataempty ;

    public static String lastSubmissionDate;
    public static final String   supervisorJsonOfAsha="supervisorJsonOfAsha";
    /**
     * Not initialised, so both start at 0 until some code assigns them.
     */
    public static int IsSubCaseEnabled;
    public static int IsReminderEnabled;


    /**
     * Shared flags that start false and stay set until some code clears them again.
     */
    public static boolean isLanguageChanged=false;
    public static boolean fromlanguage = false;
    public static String GL4Editable;

    public static String UpdatedLangId = "updatedLangId";

    public static String alreadysavedlanguage = "alreadysavedlanguage";

    public static  boolean isSyncActivityRuuning = false;

    public static String formeditable;

    public static String texteditable;

    public static String communityformeditable;

    public static String caseenngaementid;

    public static String testid;

    /**
     * Only moduletitle gets a value here; W, Z and vvv start as null.
     */
    public static String W,Z,vvv,moduletitle = "moduletitle";

    /**
     * Lower-case module type values; moduleTypeEvaluate holds evaluated, not evaluate.
     */
    public static final String moduleTypeNew = "new";
    public static final String moduleTypeLearning = "learning";
    public static final String moduleTypeEvaluate = "evaluated";
    public static final String moduleTypeComplete = "complete";
    public static String formdata;
    public static String moduelidcasemange;
    public static  String FormJsonSubcase;
    public static String subcasefillformchangedata;

    public static String copyformchangedata;
    public static String copyformpreviewdata;
    public static String formblanksubmit;

    public static String fabformjsonnnn;

    public static String Chckfromwhere;
    public static String GeographyLevelEnabled,GeoLevel;

    public static String IDcases;
    public static String IsCustomFormEnabled,CustomCaseLabel,IsDefaultEngagementForm,FORMJsonInnerform,FOrmbeanmodel;

    public static String newpreview,formdetailschangedateonprogreess;

    /**
     * FORMJSONSUBCASE starts as null, while audioimgpath starts as an empty string.
     */
    public static String FORMJSONSUBCASE,audioimgpath="";


    public static  String formfabempty;
}
