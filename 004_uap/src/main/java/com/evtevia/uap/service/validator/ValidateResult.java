package com.evtevia.uap.service.validator;

import java.util.ArrayList;
import java.util.Collection;

/**
 * <p>
 * 校验结果
 * </p>
 */
public class ValidateResult {
    /**
     * 描述信息
     */
    private Collection<String> messages = new ArrayList<String>(0);

    /**
     * 字段名称
     */
    private String fieldName;
    /**
     * 错误信息
     */
    private Collection<String> errors = new ArrayList<String>(0);

    /**
     * @param messages the messages to set
     */
    public void setMessages(Collection<String> messages) {
        // Keeps the given collection itself. It must be non-null and modifiable for addMsg and the
        // formatter to work.
        this.messages = messages;
    }

    /**
     * @param errors the errors to set
     */
    public void setErrors(Collection<String> errors) {
        // Keeps the given collection itself. It must be non-null and modifiable for addError,
        // isError and the formatter to work.
        this.errors = errors;
    }

    /**
     * 是否有错误信息
     */
    public boolean isError(){
        // True once any error has been added, whatever its text.
        return !this.errors.isEmpty(); 
    }
    
    /**
     * @return the messages
     */
    public Collection<String> getMessages() {
        return messages;
    }

    /**
     * @return the errors
     */
    public Collection<String> getErrors() {
        return errors;
    }
    /**
     * 添加校验错误信息
     * 
     * @param error 错误信息
     */
    public void addError(String error) {
        this.errors.add(error);
    }
    /**
     * 添加描述信息
     * @param msg 描述信息
     */
    public void addMsg(String msg){
        this.messages.add(msg);
    }
    
    /**
     * 获取校验的字段名称
     * 
     * @return the fieldName
     */
    public String getFieldName() {
        return fieldName;
    }

    /**
     * 设置校验的字段名称
     * 
     * @param fieldName the fieldName to set
     */
    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }
    
    /**
     * 错误信息默认格式化
     * 
     * @return String
     */
    public String getErrorsToDefaulFormatString(){
        // Each error is followed by "\n", so errors x and y give "x\ny\n", and no errors gives "".
        // UserDefineValidator uses this string as a message template.
        StringBuffer errorStr = new StringBuffer(0);
        if(!this.errors.isEmpty()) {
           for(String error:this.errors){
               errorStr.append(error + "\n");
           }
        }
        return errorStr.toString();
    }
    
    /**
     * 描述信息默认格式化
     * 
     * @return String
     */
    public String getMsgToDefaulFormatString(){
        StringBuffer msgStr = new StringBuffer(0);
        if(!this.messages.isEmpty()) {
           for(String msg:this.messages){
               msgStr.append(msg + "\n");
           }
        }
        return msgStr.toString();
    }
}
