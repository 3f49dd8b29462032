/*
 * Wraps each method annotated with MethodLog, runs it, marks the outcome as success or failure,
 * and in a finally block fills in caller, client address, request URI and arguments before
 * inserting one SystemLogPO through SystemLogService. A ResultData whose isSuccess is false counts
 * as a failure with its message as reason, as does a thrown exception, which is rethrown
 * unchanged. Recording errors are only logged, so logging never changes the method's result or
 * exception.
 */
package com.quanovio.cms.config.log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.quanovio.authority.holder.UserHolder;
import com.quanovio.cms.model.ResultData;
import com.quanovio.cms.model.po.SystemLogPO;
import com.quanovio.cms.service.systemlog.SystemLogService;

import java.util.Arrays;
import java.util.Date;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.multipart.MultipartFile;

/**
 * 记录每次调用 @MethodLog 标注的方法：时间、用户、IP、请求路径、参数、备注与结果
 */
@Aspect
@Component
public class MethodLogAspect {

    private static final Logger log = LoggerFactory.getLogger(MethodLogAspect.class);

    /**
     * Values stored in logResult: 1 for success, 0 for failure.
     */
    private static final int SUCCESS = 1;

    private static final int FAIL = 0;

    @Resource
    private SystemLogService systemLogService;

    /**
     * The pointcut binds the annotation instance to the methodLog parameter, so its remark becomes
     * the log description.
     */
    @Around("@annotation(methodLog)")
    public Object around(ProceedingJoinPoint joinPoint, MethodLog methodLog) throws Throwable {
        SystemLogPO systemLogPO = new SystemLogPO();
        // Taken before proceeding, so the time marks when the call started.
        systemLogPO.setLogTime(new Date());
        systemLogPO.setLogDesc(methodLog.remark());
        try {
            Object result = joinPoint.proceed();
            if (result instanceof ResultData && !((ResultData) result).isSuccess()) {
                systemLogPO.setLogResult(FAIL);
                systemLogPO.setFailReason(((ResultData) result).getMessage());
            } else {
                systemLogPO.setLogResult(SUCCESS);
            }
            return result;
        } catch (Throwable e) {
            systemLogPO.setLogResult(FAIL);
            // An exception without a message falls back to its class name, so the fail reason is
            // never null.
            systemLogPO.setFailReason(e.getMessage() == null ? e.getClass().getName() : e.getMessage());
            throw e;
        } finally {
            // Runs on both the return and the throw path, after logResult has been set.
            record(systemLogPO, joinPoint.getArgs());
        }
    }

    private void record(SystemLogPO systemLogPO, Object[] args) {
        try {
            systemLogPO.setLogUserName(UserHolder.getUserId());
            ServletRequestAttributes attributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
            // Null outside a web request thread; the IP and page then stay empty.
            if (attributes != null) {
                HttpServletRequest request = attributes.getRequest();
                systemLogPO.setLogIp(request.getRemoteAddr());
                systemLogPO.setLogPage(request.getRequestURI());
            }
            // Request, response and uploaded-file arguments are dropped before serialising, and
            // IgnoreErrorGetter skips getters that throw, so parameter capture does not fail on
            // them.
            systemLogPO.setLogOperateParam(JSON.toJSONString(Arrays.stream(args)
                    .filter(arg -> !(arg instanceof ServletRequest || arg instanceof ServletResponse || arg instanceof MultipartFile))
                    .collect(Collectors.toList()), SerializerFeature.IgnoreErrorGetter));
            systemLogService.insert(systemLogPO);
        } catch (Exception e) {
            log.error("记录操作日志失败：{}", e.getMessage());
        }
    }
}
