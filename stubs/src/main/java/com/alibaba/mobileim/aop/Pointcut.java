// Stand-in for the Alibaba OpenIM (Baichuan IM) SDK: the point at which the app's customisations
// are attached. No IM service runs in this build, so it carries nothing.
package com.alibaba.mobileim.aop;

public class Pointcut {
}
