/*
 * Holds a contact record for scripts entirely in memory: string fields, a copy of the group info,
 * and lists of phone and email entries. The name and surname setters ignore null or empty input.
 * groupInfo is copied field by field. The script list setters replace their list from a
 * NativeArray, while setPhones and setEmails append from Java code. The list getters build a new
 * NativeArray on every call.
 */
package com.welmerex.gaea.client.html.js;

import java.util.ArrayList;

import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.ScriptableObject;

/**
 * 通讯录JS操作
 * 
 */
public class JSVcardValue extends ScriptableObject {

    /**
     * 通讯录id
     */
    private String id = "";
    private String name = "";
    private String phone = "";
    private String mobile = "";
    private String address = "";
    private String email = "";
    private String birthday = "";
    private String company = "";
    private String surname = "";
    /**
     * 分组信息JSDV
     */
    public JSVcardGroupInfoValue groupInfo = null;
    
    /**
     * 通讯录电话列表
     */
    public ArrayList<JSVcardPhoneInfoValue> phones = new ArrayList<JSVcardPhoneInfoValue>();
 
    /**
     * 通讯录邮件列表
     */
    public ArrayList<JSVcardEmailInfoValue> emails = new ArrayList<JSVcardEmailInfoValue>();
    private static final long serialVersionUID = -5378614890024798722L;

    public JSVcardValue(){
        
    }

    public JSVcardValue(JSWindowValue value, Object[] os) {
    }
    
    public String jsGet_id() {
        return id;
    }

    public void jsSet_id(String id) {
        this.id = id;
    }

    public String jsGet_name() {
        return this.name;
    }

    public void jsSet_name(String name) {
        // A null or empty name is ignored and the previous value is kept, starting from "". For
        // example, setting "" after "x" leaves "x".
        if (name != null && name.length() > 0) {
            this.name = name;
        }
    }
    
    public String jsGet_surname(){
        return "";
    }
    
    public void jsSet_surname(String surname){
        if (surname != null && surname.length() > 0) {
            this.surname = surname;
        }
    }
    
    public void jsSet_birthday(String birthday) {
        this.birthday = birthday;
    }

    public String jsGet_birthday() {
        return this.birthday;
    }
    
    public void jsSet_company(String company) {
        this.company = company;
    }

    public String jsGet_company() {
        return this.company;
    }

    public String jsGet_mobile() {
        return this.mobile;
    }

    public void jsSet_mobile(String mobile) {
        this.mobile = mobile;
    }

    public void jsSet_groupInfo(JSVcardGroupInfoValue param) {
        if (param != null) {
            // A new group object receives id, name and isSystem from param, so later setter calls
            // on param do not change this record. A null param keeps the existing group.
            groupInfo = new JSVcardGroupInfoValue();
            groupInfo.jsSet_id(param.jsGet_id());
            groupInfo.jsSet_name(param.jsGet_name());
            groupInfo.jsSet_isSystem(param.jsGet_isSystem());
        }
    }

    public Object jsGet_groupInfo() {
        return groupInfo;
    }

    public void jsSet_phone(String phone) {
        this.phone = phone;
    }

    public String jsGet_phone() {
        return phone;
    }

    public String jsGet_address() {
        return address;
    }

    public void jsSet_address(String address) {
        this.address = address;
    }

    public String jsGet_email() {
        return email;
    }

    public void jsSet_email(String email) {
        this.email = email;
    }

    /**
     * 设置通讯录电话列表
     * @param list 通讯录电话列表
     */
    public void setPhones(ArrayList<JSVcardPhoneInfoValue> list) {
        // Appends without clearing, so calling it twice with the same list duplicates the entries.
        // A null or empty list does nothing.
        if (list != null && list.size() > 0) {
            phones.addAll(list);
        }
    }

    public void jsSet_phones(Object param) {
        if (param != null && param instanceof NativeArray) {
            NativeArray arrays = (NativeArray) param;
            long size = arrays.getLength();
            // The list is cleared only once param is confirmed to be a NativeArray, so a non-array
            // leaves it intact. Each element is then cast to JSVcardPhoneInfoValue.
            phones.clear();
            for (int i = 0; i < size; i++) {
                JSVcardPhoneInfoValue jsValue = (JSVcardPhoneInfoValue) arrays.get(i);
                phones.add(jsValue);
            }
        }

    }

    public Object jsGet_phones() {
        // Returns a snapshot, so changing the returned array does not alter phones.
        return new NativeArray(phones.toArray());
    }

    /**
     * 设置通讯录邮件列表
     * @param list 通讯录邮件列表
     */
    public void setEmails(ArrayList<JSVcardEmailInfoValue> list) {
        if (list != null && list.size() > 0) {
            emails.addAll(list);
        }
    }

    public void jsSet_emails(Object param) {
        if (param != null && param instanceof NativeArray) {
            NativeArray arrays = (NativeArray) param;
            long size = arrays.getLength();
            // Works like jsSet_phones: the list is replaced only for a NativeArray argument, and
            // each element is cast to JSVcardEmailInfoValue.
            emails.clear();
            for (int i = 0; i < size; i++) {
                JSVcardEmailInfoValue jsValue = (JSVcardEmailInfoValue) arrays.get(i);
                emails.add(jsValue);
            }
        }

    }

    public Object jsGet_emails() {
        return new NativeArray(emails.toArray());
    }

    @Override
    public String getClassName() {
        // The runtime class name is "Vcard", while jsGet_objName reports the lower-case "vcard".
        return "Vcard";
    }

    public String jsGet_objName() {
        return "vcard";
    }
}
