package com.drarelin.mi.third.download;

/**
 * 文件名解析器基类
 * 实现FileNameResolver接口，提供文件名解析的基本功能
 */
public abstract class BaseNameResolver implements FileNameResolver {

}
