// Stand-in for the host's crash analysis: the visit path (screens created, in order), kept in a list.
package com.calbedor.ahcrashanalysis.tracer;

import org.aspectj.lang.JoinPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VisitPathTracer {
    private static final VisitPathTracer INSTANCE = new VisitPathTracer();
    /** 依次创建的页面类名 */
    public static final List<String> PATH = Collections.synchronizedList(new ArrayList<String>());

    public static VisitPathTracer aspectOf() {
        return INSTANCE;
    }

    public void onActivityCreateBefore(JoinPoint joinPoint) {
        PATH.add(joinPoint.getThis().getClass().getName());
    }
}
