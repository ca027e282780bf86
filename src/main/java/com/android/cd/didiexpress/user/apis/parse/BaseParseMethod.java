/*
 * Contract for response parsers: handleParse turns a raw body into T, handleInsert stores a T, and
 * getType gives its reflective Type.
 */
package com.android.cd.didiexpress.user.apis.parse;

import java.lang.reflect.Type;

/*
此功能类为解析工具
主要运用于解析返回的 response 、 将解析的内容与数据库同步这两个过程

*/

public abstract class BaseParseMethod<T> {

    public abstract Type getType();

    public abstract T handleParse(String t);

    public abstract void handleInsert(T t);
}
