/*
 * Turns JSON responses from the server into app beans: personnel file and folder lists, test
 * papers, online tests, payment lists, related projects and one payment detail. Each parser reads
 * one top-level array, mostly "value", and builds one bean per element. All exceptions are caught.
 * If the string does not parse, object stays null and the next step throws, which gives an empty
 * result. A required key that is missing stops the loop and keeps only the elements read before
 * it. str2Char supplies the firstChar keys that SortComparator orders by.
 */
package com.lorvario.taojinoaSH.workoffice.management.common.util;

import android.text.TextUtils;

import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.workoffice.management.common.bean.OnlineTestBeam;
import com.lorvario.taojinoaSH.workoffice.management.common.bean.PersonnelFile;
import com.lorvario.taojinoaSH.workoffice.management.common.bean.TestPaper;
import com.lorvario.taojinoaSH.workoffice.management.finance_management.bean.PayAndGetBeanc;
import com.lorvario.taojinoaSH.workoffice.management.finance_management.bean.PayAndGetDetail;
import com.lorvario.taojinoaSH.workoffice.management.finance_management.bean.PayAndGetManager;
import com.lorvario.taojinoaSH.workoffice.management.finance_management.bean.RelatedProject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonPaser {

    /**
     * Returns '#' for a null or empty spelling, so every bean gets a sortable first character.
     */
    private static char str2Char(String firstSpell) {
        if (firstSpell == null || firstSpell.length() == 0) {
            return '#';
        }
        return firstSpell.charAt(0);
    }

    public static List<PersonnelFile> parsePersonnelFiles(String response) {
        List<PersonnelFile> list = new ArrayList<PersonnelFile>();
        JSONObject object = null;
        try {
            // Unlike the other parsers, this one returns right away when the string is not valid
            // JSON.
            object = new JSONObject(response);
        } catch (Exception e) {
            return list;
        }

        try {
            JSONArray array = object.getJSONArray("value");
            if (array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject t = array.getJSONObject(i);
                    PersonnelFile tmpFile = new PersonnelFile();
                    // The literal "floder" marks a folder; any other prefix is treated as a file,
                    // and a missing key throws.
                    if (t.getString("filePrefix").equals("floder")) {
                        tmpFile.setFolder(true);
                        tmpFile.setFile(false);
                    } else {
                        tmpFile.setFile(true);
                        tmpFile.setFolder(false);
                    }

                    // Only filePrefixIco and fileMd5 are optional here; every other key is read
                    // with a getter that throws when the key is missing.
                    if (t.has("filePrefixIco")) {
                        tmpFile.setFilePrefixIco(t.getString("filePrefixIco"));
                    }
                    tmpFile.setFileUrlPath(t.getString("filepath"));
                    tmpFile.setFileName(t.getString("filename"));
                    tmpFile.setFileCreator(t.getString("realName"));
                    if (t.has("fileMd5")) {
                        tmpFile.setFileMd5(t.getString("fileMd5"));
                    }

                    tmpFile.setFileDate(t.getString("createTime"));
                    // filecounts is required only for folders, and files always get 0.
                    if (tmpFile.isFolder())
                        tmpFile.setFolderContentNumber(t.getInt("filecounts"));
                    else
                        tmpFile.setFolderContentNumber(0);
                    tmpFile.setFileId(t.getInt("fileId"));
                    // parentId is read as an int and stored as its decimal string, e.g. 12 becomes
                    // "12".
                    tmpFile.setParentId("" + t.getInt("parentId"));
                    list.add(tmpFile);
                }
            }
        } catch (Exception e) {

        }
        return list;
    }

    /**
     * Reads each key with an opt getter, so missing keys give "" or 0 instead of stopping the
     * loop. Returns all folders first, then all files, each group in server order.
     */
    public static List<PersonnelFile> parseFinancePersonnelFiles(String response) {
        List<PersonnelFile> list = new ArrayList<PersonnelFile>();
        List<PersonnelFile> listFile = new ArrayList<PersonnelFile>();
        JSONObject object = null;

        try {
            // If this fails, object stays null, getJSONArray throws inside the next try, and an
            // empty list comes back.
            object = new JSONObject(response);
        } catch (Exception e) {

        }

        try {
            JSONArray array = object.getJSONArray("value");
            if (array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject t = array.getJSONObject(i);
                    PersonnelFile tmpFile = new PersonnelFile();
                    // optString gives "" for a missing key, so an element without filePrefix
                    // counts as a file.
                    String filePrefix = t.optString("filePrefix");
                    if (filePrefix.equals("floder")) {
                        tmpFile.setFolder(true);
                    } else {
                        tmpFile.setFile(true);
                    }
                    tmpFile.setFileName(t.optString("filename"));
                    tmpFile.setFileCreator(t.optString("realName"));
                    tmpFile.setFileDate(t.optString("createTime"));
                    tmpFile.setFolderContentNumber(t.optInt("filecounts"));
                    tmpFile.setFileId(t.optInt("fileId"));
                    tmpFile.setParentId("" + t.optInt("parentId"));
                    // The sort key is the first character of Utils.getFirstSpell of the name, or
                    // '#' when that spelling is empty.
                    tmpFile.setFirstChar(str2Char(Utils.getFirstSpell(tmpFile.getFileName())));

                    String host = t.optString("host");
                    // A host that starts with "86" loses those two characters, e.g. "86123"
                    // becomes "123"; an empty host is kept as it is.
                    if (!TextUtils.isEmpty(host) && host.startsWith("86")) {
                        host = host.substring(2);
                    }

                    tmpFile.setHost(host);

                    tmpFile.setFileUrlPath(t.optString("filepath"));
                    // The raw filePrefix value, "floder" for folders, is stored as the suffix.
                    tmpFile.setFileSuffix(t.optString("filePrefix"));

                    tmpFile.setFileMd5(t.optString("fileMd5"));

                    tmpFile.setRealPath(t.optString("realPath"));

                    tmpFile.setFilePrefixIco(t.optString("filePrefixIco"));

                    if (filePrefix.equals("floder")) {
                        list.add(tmpFile);
                    } else {
                        listFile.add(tmpFile);
                    }

                }
                // Files are appended after all the folders, so the caller gets folders on top.
                list.addAll(listFile);
            }
        } catch (Exception e) {
        }
        return list;
    }

    public static final List<TestPaper> getTestPaperList(String response) {
        List<TestPaper> list = new ArrayList<TestPaper>();
        JSONObject object = null;
        try {
            object = new JSONObject(response);
        } catch (Exception e) {
        }

        try {
            // testPaperName and testPaperId are both required; an element missing either ends the
            // loop.
            JSONArray array = object.getJSONArray("value");
            if (array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject t = array.getJSONObject(i);
                    TestPaper tmpFile = new TestPaper();

                    tmpFile.setName(t.getString("testPaperName"));
                    tmpFile.setId(t.getInt("testPaperId"));

                    list.add(tmpFile);
                }
            }
        } catch (Exception e) {

        }
        return list;
    }

    public static final List<OnlineTestBeam> getTestList(String respons) {
        List<OnlineTestBeam> list = new ArrayList<OnlineTestBeam>();
        JSONObject object = null;
        try {
            object = new JSONObject(respons);
        } catch (Exception e) {
        }

        try {
            // Each element needs all six keys; begin and end are kept as the server's strings.
            JSONArray array = object.getJSONArray("value");
            if (array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject t = array.getJSONObject(i);
                    OnlineTestBeam tmpFile = new OnlineTestBeam();

                    tmpFile.setTestName(t.getString("testPaperName"));
                    tmpFile.setId(t.getInt("testId"));
                    tmpFile.setStartDay(t.getString("begin"));
                    tmpFile.setEndDay(t.getString("end"));
                    tmpFile.setCount(t.getInt("users"));
                    tmpFile.setCreatorUserId(t.getInt("userId"));
                    list.add(tmpFile);
                }
            }
        } catch (Exception e) {

        }
        return list;
    }

    /**
     * Keeps only elements whose filePrefix is "floder" and skips all others. The sort key here is
     * the raw first character of the name, not its spelling.
     */
    public static List<PersonnelFile> parseFinancePersonnelFolder(String response) {
        List<PersonnelFile> list = new ArrayList<PersonnelFile>();
        JSONObject object = null;
        try {
            object = new JSONObject(response);
        } catch (Exception e) {

        }

        try {
            JSONArray array = object.getJSONArray("value");
            if (array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject t = array.getJSONObject(i);
                    PersonnelFile tmpFile = new PersonnelFile();

                    if (t.optString("filePrefix").equals("floder")) {
                        tmpFile.setFolder(true);
                        tmpFile.setFileName(t.optString("filename"));
                        tmpFile.setFileCreator(t.optString("realName"));
                        tmpFile.setFileDate(t.optString("createTime"));
                        tmpFile.setFolderContentNumber(t.optInt("filecounts"));
                        tmpFile.setFileId(t.optInt("fileId"));
                        tmpFile.setFirstChar(str2Char(tmpFile.getFileName()));
                        list.add(tmpFile);
                    }
                }
            }
        } catch (Exception e) {

        }
        return list;
    }

    /**
     * 查询出的结果，也利用 PersonnelFile来存储
     */
    public static List<PersonnelFile> parseFinanceQueryResultPersonnelFiles(String response) {
        List<PersonnelFile> list = new ArrayList<PersonnelFile>();
        JSONObject object = null;
        try {
            object = new JSONObject(response);
        } catch (Exception e) {
        }

        try {
            JSONArray array = object.getJSONArray("value");
            if (array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject t = array.getJSONObject(i);
                    PersonnelFile tmpFile = new PersonnelFile();
                    // Marks each result as a person entry and reuses the PersonnelFile fields,
                    // e.g. inventoryId as the file id.
                    tmpFile.setPerson(true);
                    tmpFile.setFileCreatorId(t.getInt("userId"));
                    tmpFile.setFileCreator(t.getString("userName"));
                    tmpFile.setFileDate(t.getString("dateTime"));
                    tmpFile.setFileId(t.getInt("inventoryId"));
                    tmpFile.setFileName(t.getString("name"));
                    String fileUrl = t.getString("path");
                    tmpFile.setFileUrlPath(fileUrl);
                    // The suffix keeps the dot, e.g. "a/b.pdf" gives ".pdf". A path whose last
                    // segment has no dot gives an empty suffix.
                    int dot = fileUrl.lastIndexOf(".");
                    // A dot that lies only in a directory name, as in "a.b/c", comes before the
                    // last slash and so gives no suffix.
                    String suffix = dot > fileUrl.lastIndexOf("/") ? fileUrl.substring(dot) : "";
                    tmpFile.setFileSuffix(suffix);
                    // fileMd5 is optional and becomes "" when missing.
                    tmpFile.setFileMd5(t.optString("fileMd5"));
                    tmpFile.setFirstChar(str2Char(tmpFile.getFileName()));
                    list.add(tmpFile);
                }
            }
        } catch (Exception e) {
        }
        return list;
    }

    /**
     * Every key is required; payMoney is read as the total and alreadyPay as the amount paid, both
     * as doubles.
     */
    public static List<PayAndGetBeanc> parseFinancePayAndGetMainList(String response) {
        List<PayAndGetBeanc> list = new ArrayList<PayAndGetBeanc>();
        JSONObject object = null;
        try {
            object = new JSONObject(response);
        } catch (Exception e) {

        }

        try {
            JSONArray array = object.getJSONArray("value");
            if (array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject t = array.getJSONObject(i);
                    PayAndGetBeanc tmpFile = new PayAndGetBeanc();

                    tmpFile.setId(t.getInt("paymentId"));
                    tmpFile.setPeople(t.getString("payUserName"));
                    tmpFile.setName(t.getString("paymentName"));
                    tmpFile.setTime(t.getString("date"));
                    tmpFile.setTotalCount(t.getDouble("payMoney"));
                    tmpFile.setFactCount(t.getDouble("alreadyPay"));
                    tmpFile.setPhoneNumber(t.getString("tel"));

                    list.add(tmpFile);
                }
            }
        } catch (Exception e) {

        }
        return list;
    }

    /**
     * Builds one RelatedProject per element from projectId, name and userId, all required.
     */
    public static List<RelatedProject> parseFinanceRelatedProjectList(String response) {
        List<RelatedProject> list = new ArrayList<RelatedProject>();
        JSONObject object = null;
        try {
            object = new JSONObject(response);
        } catch (Exception e) {

        }

        try {
            JSONArray array = object.getJSONArray("value");
            if (array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject t = array.getJSONObject(i);
                    RelatedProject tmpFile = new RelatedProject();

                    tmpFile.setId(t.getInt("projectId"));
                    tmpFile.setName(t.getString("name"));
                    tmpFile.setUserId(t.getInt("userId"));
                    list.add(tmpFile);
                }
            }
        } catch (Exception e) {

        }
        return list;
    }

    /**
     * Reads the same projectId and name keys as the project list, into PayAndGetManager beans.
     */
    public static List<PayAndGetManager> parseFinancePayAndGetManagerList(String response) {
        List<PayAndGetManager> list = new ArrayList<PayAndGetManager>();
        JSONObject object = null;
        try {
            object = new JSONObject(response);
        } catch (Exception e) {

        }

        try {
            JSONArray array = object.getJSONArray("value");
            if (array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject t = array.getJSONObject(i);
                    PayAndGetManager tmpFile = new PayAndGetManager();
                    tmpFile.setId(t.getInt("projectId"));
                    tmpFile.setName(t.getString("name"));

                    list.add(tmpFile);
                }
            }
        } catch (Exception e) {

        }
        return list;
    }

    /**
     * Fills one bean from every element of the array, so later elements overwrite earlier ones. An
     * empty array or a failed parse returns an empty bean, never null.
     */
    public static PayAndGetDetail parseFinancePayAndGetDetail(String response) {
        JSONObject object = null;
        PayAndGetDetail tmpFile = new PayAndGetDetail();
        try {
            object = new JSONObject(response);
        } catch (Exception e) {

        }

        try {
            JSONArray array = object.getJSONArray("value");
            if (array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject t = array.getJSONObject(i);
                    tmpFile.setPaymentId(t.getInt("paymentId"));
                    tmpFile.setPaymentName(t.getString("paymentName"));
                    tmpFile.setPayUserName(t.getString("payUserName"));
                    tmpFile.setTel(t.getString("tel"));
                    tmpFile.setCreatorId(t.getInt("userId"));
                    // companyName, projectName, managersName and content each have their own try,
                    // so if one is missing only that field is skipped.
                    try {
                        tmpFile.setCompanyName(t.getString("companyName"));
                    } catch (Exception e) {

                    }

                    try {
                        tmpFile.setProjectName(t.getString("projectName"));
                    } catch (Exception e) {

                    }

                    try {
                        tmpFile.setManagersName(t.getString("managersName"));
                    } catch (Exception e) {

                    }

                    // allMoney is read as a string, while payMoney and alreadyPay are doubles.
                    tmpFile.setAllMoney(t.getString("allMoney"));
                    tmpFile.setPayMoney(t.getDouble("payMoney"));
                    tmpFile.setAlreadyPay(t.getDouble("alreadyPay"));

                    try {
                        tmpFile.setContent(t.getString("content"));
                    } catch (Exception e) {

                    }

                }

            }
        } catch (Exception e) {

        }
        return tmpFile;
    }

    /**
     * dirStr names the top-level array to read, so one parser serves payment logs stored under
     * different keys.
     */
    public static List<PayAndGetBeanc> parseFinancePayAndBeanxList(String response, String dirStr) {
        List<PayAndGetBeanc> list = new ArrayList<PayAndGetBeanc>();
        JSONObject object = null;
        try {
            object = new JSONObject(response);
        } catch (Exception e) {

        }

        try {
            JSONArray array = object.getJSONArray(dirStr);
            if (array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject t = array.getJSONObject(i);
                    PayAndGetBeanc tmpFile = new PayAndGetBeanc();
                    tmpFile.setId(t.getInt("payLogId"));
                    tmpFile.setTime(t.getString("dateTime"));
                    tmpFile.setName(t.getString("name"));
                    tmpFile.setFactCount(t.getDouble("pay"));
                    list.add(tmpFile);
                }
            }
        } catch (Exception e) {

        }
        return list;
    }

    public static List<PersonnelFile> parsePersonnelPersonFiles(String response) {
        List<PersonnelFile> list = new ArrayList<PersonnelFile>();
        JSONObject object = null;
        try {
            object = new JSONObject(response);
        } catch (Exception e) {
        }

        try {
            // Reads the "humanResources" array instead of "value"; hrName, userName, dateTime,
            // hrId and hrPath are required.
            JSONArray array = object.getJSONArray("humanResources");
            if (array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject t = array.getJSONObject(i);
                    PersonnelFile tmpFile = new PersonnelFile();
                    tmpFile.setPerson(true);
                    tmpFile.setFileName(t.getString("hrName"));
                    tmpFile.setFileCreator(t.getString("userName"));
                    tmpFile.setFileDate(t.getString("dateTime"));
                    tmpFile.setFileId(t.getInt("hrId"));
                    String fileUrl = t.getString("hrPath");
                    tmpFile.setFileUrlPath(fileUrl);
                    // The sort key comes from the name's spelling, the same way as in
                    // parseFinancePersonnelFiles.
                    tmpFile.setFirstChar(str2Char(Utils.getFirstSpell(tmpFile.getFileName())));
                    // userId is optional and the creator id is left unset when it is missing.
                    try {
                        tmpFile.setFileCreatorId(t.getInt("userId"));
                    } catch (Exception e) {

                    }

                    list.add(tmpFile);
                }
            }
        } catch (Exception e) {
        }
        return list;
    }
}
