package com.eldato.android.dynload;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ProxyFactory {

    public final Object instantiate(ClassLoader loader, MethodConfig methodConfig, Map propertyMap, String runtime)
	    throws ClassNotFoundException, IllegalAccessException, InstantiationException,
	    NoSuchMethodException, InvocationTargetException {

	Class targetClass = loader.loadClass(methodConfig.getClassName());

	if ("proxy".equals(runtime)) {
	    targetClass = Proxy.getProxyClass(loader, new Class[] { targetClass });
	}

	List<ParamSpec> paramSpecList = methodConfig.getParams();
	if (paramSpecList == null) {
	    paramSpecList = new ArrayList<ParamSpec>();
	}

	Constructor constructor = null;
	switch (paramSpecList.size()) {
	case 0:
	    constructor = targetClass.getConstructor(new Class[0]);
	    break;
	case 1:
	    constructor = targetClass.getConstructor(new Class[] { primitiveClassOf(paramSpecList
		    .get(0)) });
	    break;
	case 2:
	    constructor = targetClass.getConstructor(new Class[] {
		    primitiveClassOf(paramSpecList.get(0)),
		    primitiveClassOf(paramSpecList.get(1)) });
	    break;
	case 3:
	    constructor = targetClass.getConstructor(new Class[] {
		    primitiveClassOf(paramSpecList.get(0)),
		    primitiveClassOf(paramSpecList.get(1)),
		    primitiveClassOf(paramSpecList.get(2)) });
	    break;
	case 4:
	    constructor = targetClass.getConstructor(new Class[] {
		    primitiveClassOf(paramSpecList.get(0)),
		    primitiveClassOf(paramSpecList.get(1)),
		    primitiveClassOf(paramSpecList.get(2)),
		    primitiveClassOf(paramSpecList.get(3)) });
	    break;
	case 5:
	    constructor = targetClass.getConstructor(new Class[] {
		    primitiveClassOf(paramSpecList.get(0)),
		    primitiveClassOf(paramSpecList.get(1)),
		    primitiveClassOf(paramSpecList.get(2)),
		    primitiveClassOf(paramSpecList.get(3)),
		    primitiveClassOf(paramSpecList.get(4)) });
	    break;
	case 6:
	    constructor = targetClass.getConstructor(new Class[] {
		    primitiveClassOf(paramSpecList.get(0)),
		    primitiveClassOf(paramSpecList.get(1)),
		    primitiveClassOf(paramSpecList.get(2)),
		    primitiveClassOf(paramSpecList.get(3)),
		    primitiveClassOf(paramSpecList.get(4)),
		    primitiveClassOf(paramSpecList.get(5)) });
	    break;
	case 7:
	    constructor = targetClass.getConstructor(new Class[] {
		    primitiveClassOf(paramSpecList.get(0)),
		    primitiveClassOf(paramSpecList.get(1)),
		    primitiveClassOf(paramSpecList.get(2)),
		    primitiveClassOf(paramSpecList.get(3)),
		    primitiveClassOf(paramSpecList.get(4)),
		    primitiveClassOf(paramSpecList.get(5)),
		    primitiveClassOf(paramSpecList.get(6)) });
	    break;
	case 8:
	    constructor = targetClass.getConstructor(new Class[] {
		    primitiveClassOf(paramSpecList.get(0)),
		    primitiveClassOf(paramSpecList.get(1)),
		    primitiveClassOf(paramSpecList.get(2)),
		    primitiveClassOf(paramSpecList.get(3)),
		    primitiveClassOf(paramSpecList.get(4)),
		    primitiveClassOf(paramSpecList.get(5)),
		    primitiveClassOf(paramSpecList.get(6)),
		    primitiveClassOf(paramSpecList.get(7)) });
	    break;
	case 9:
	    constructor = targetClass.getConstructor(new Class[] {
		    primitiveClassOf(paramSpecList.get(0)),
		    primitiveClassOf(paramSpecList.get(1)),
		    primitiveClassOf(paramSpecList.get(2)),
		    primitiveClassOf(paramSpecList.get(3)),
		    primitiveClassOf(paramSpecList.get(4)),
		    primitiveClassOf(paramSpecList.get(5)),
		    primitiveClassOf(paramSpecList.get(6)),
		    primitiveClassOf(paramSpecList.get(7)),
		    primitiveClassOf(paramSpecList.get(8)) });
	    break;
	case 10:
	    constructor = targetClass
		    .getConstructor(new Class[] { primitiveClassOf(paramSpecList.get(0)),
			    primitiveClassOf(paramSpecList.get(1)),
			    primitiveClassOf(paramSpecList.get(2)),
			    primitiveClassOf(paramSpecList.get(3)),
			    primitiveClassOf(paramSpecList.get(4)),
			    primitiveClassOf(paramSpecList.get(5)),
			    primitiveClassOf(paramSpecList.get(6)),
			    primitiveClassOf(paramSpecList.get(7)),
			    primitiveClassOf(paramSpecList.get(8)),
			    primitiveClassOf(paramSpecList.get(9)) });
	    break;
	default:
	    break;
	}

	Object instance = null;
	switch (constructor.getParameterTypes().length) {
	case 0:
	    instance = constructor.newInstance(new Object[0]);
	    break;
	case 1:
	    instance = constructor.newInstance(new Object[] {
		    propertyMap.get(paramSpecList.get(0).getIndex()),});
	    break;
	case 2:
	    instance = constructor.newInstance(new Object[] {
		    propertyMap.get(paramSpecList.get(0).getIndex()),
		    propertyMap.get(paramSpecList.get(1).getIndex()) });
	    break;
	case 3:
	    instance = constructor.newInstance(new Object[] {
		    propertyMap.get(paramSpecList.get(0).getIndex()),
		    propertyMap.get(paramSpecList.get(1).getIndex()),
		    propertyMap.get(paramSpecList.get(2).getIndex()) });
	    break;
	case 4:
	    instance = constructor.newInstance(new Object[] {
		    propertyMap.get(paramSpecList.get(0).getIndex()),
		    propertyMap.get(paramSpecList.get(1).getIndex()),
		    propertyMap.get(paramSpecList.get(2).getIndex()),
		    propertyMap.get(paramSpecList.get(3).getIndex()) });
	    break;
	case 5:
	    instance = constructor.newInstance(new Object[] {
		    propertyMap.get(paramSpecList.get(0).getIndex()),
		    propertyMap.get(paramSpecList.get(1).getIndex()),
		    propertyMap.get(paramSpecList.get(2).getIndex()),
		    propertyMap.get(paramSpecList.get(3).getIndex()),
		    propertyMap.get(paramSpecList.get(4).getIndex()) });
	    break;
	case 6:
	    instance = constructor.newInstance(new Object[] {
		    propertyMap.get(paramSpecList.get(0).getIndex()),
		    propertyMap.get(paramSpecList.get(1).getIndex()),
		    propertyMap.get(paramSpecList.get(2).getIndex()),
		    propertyMap.get(paramSpecList.get(3).getIndex()),
		    propertyMap.get(paramSpecList.get(4).getIndex()),
		    propertyMap.get(paramSpecList.get(5).getIndex()), });
	    break;
	case 7:
	    instance = constructor.newInstance(new Object[] {
		    propertyMap.get(paramSpecList.get(0).getIndex()),
		    propertyMap.get(paramSpecList.get(1).getIndex()),
		    propertyMap.get(paramSpecList.get(2).getIndex()),
		    propertyMap.get(paramSpecList.get(3).getIndex()),
		    propertyMap.get(paramSpecList.get(4).getIndex()),
		    propertyMap.get(paramSpecList.get(5).getIndex()),
		    propertyMap.get(paramSpecList.get(6).getIndex()), });
	    break;
	case 8:
	    instance = constructor.newInstance(new Object[] {
		    propertyMap.get(paramSpecList.get(0).getIndex()),
		    propertyMap.get(paramSpecList.get(1).getIndex()),
		    propertyMap.get(paramSpecList.get(2).getIndex()),
		    propertyMap.get(paramSpecList.get(3).getIndex()),
		    propertyMap.get(paramSpecList.get(4).getIndex()),
		    propertyMap.get(paramSpecList.get(5).getIndex()),
		    propertyMap.get(paramSpecList.get(6).getIndex()),
		    propertyMap.get(paramSpecList.get(7).getIndex()), });
	    break;
	case 9:
	    instance = constructor.newInstance(new Object[] {
		    propertyMap.get(paramSpecList.get(0).getIndex()),
		    propertyMap.get(paramSpecList.get(1).getIndex()),
		    propertyMap.get(paramSpecList.get(2).getIndex()),
		    propertyMap.get(paramSpecList.get(3).getIndex()),
		    propertyMap.get(paramSpecList.get(4).getIndex()),
		    propertyMap.get(paramSpecList.get(5).getIndex()),
		    propertyMap.get(paramSpecList.get(6).getIndex()),
		    propertyMap.get(paramSpecList.get(7).getIndex()),
		    propertyMap.get(paramSpecList.get(8).getIndex()), });
	    break;
	case 10:
	    instance = constructor.newInstance(new Object[] {
		    propertyMap.get(paramSpecList.get(0).getIndex()),
		    propertyMap.get(paramSpecList.get(1).getIndex()),
		    propertyMap.get(paramSpecList.get(2).getIndex()),
		    propertyMap.get(paramSpecList.get(3).getIndex()),
		    propertyMap.get(paramSpecList.get(4).getIndex()),
		    propertyMap.get(paramSpecList.get(5).getIndex()),
		    propertyMap.get(paramSpecList.get(6).getIndex()),
		    propertyMap.get(paramSpecList.get(7).getIndex()),
		    propertyMap.get(paramSpecList.get(8).getIndex()),
		    propertyMap.get(paramSpecList.get(9).getIndex()), });
	    break;
	default:
	    break;
	}

	return instance;
    }

    // Maps wrapper types to the primitive types used in constructor signatures; Array stands for int[].
    private static Class primitiveClassOf(ParamSpec spec) {
	return spec.getType() == Integer.class ? Integer.TYPE : spec.getType() == Array.class ? int[].class : spec.getType() == Boolean.class ? Boolean.TYPE : spec.getType() == Float.class ? Float.TYPE : spec.getType() == Long.class ? Long.TYPE : spec.getType() == Double.class ? Double.TYPE : spec.getType() == Hashtable.class ? Hashtable.class : spec.getType() == Set.class ? Set.class : spec.getType();
    }
}
