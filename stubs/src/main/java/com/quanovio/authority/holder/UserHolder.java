package com.quanovio.authority.holder;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * Stand-in for the sign-in (authority) module's user holder: the current user is the request's
 * "userId" header, null outside a request or without the header.
 */
public class UserHolder {

    public static String getUserId() {
        ServletRequestAttributes attributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
        if (attributes == null) {
            return null;
        }
        HttpServletRequest request = attributes.getRequest();
        return request.getHeader("userId");
    }
}
