/*
 * Turns exceptions escaping controllers into responses. Spring picks the most specific handler, so
 * a BusinessException keeps its own message, while an IOException or any other exception gets a
 * fixed generic message. All three go through dealException, which logs the error. It then answers
 * an AJAX request with a JSON ResultData written directly to the response, and any other request
 * with the generic error view.
 */
package com.quanovio.cms.config.exception;

import com.alibaba.fastjson.JSON;
import com.quanovio.cms.model.ResultData;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.servlet.ModelAndView;

@ControllerAdvice
public class GlobalExceptionHandler {

    private static final Logger logger = LogManager.getLogger(GlobalExceptionHandler.class);

    @ExceptionHandler(BusinessException.class)
    public ModelAndView businessExceptionExceptionHandler(HttpServletRequest request, HttpServletResponse response, Exception e) throws Exception {
        return dealException(request,response,e, e.getMessage());
    }

    @ExceptionHandler(IOException.class)
    public ModelAndView iOExceptionHandler(HttpServletRequest request, HttpServletResponse response, Exception e) throws Exception {
        return dealException(request,response,e,"内部错误");
    }


    @ExceptionHandler(Exception.class)
    public ModelAndView allExceptionHandler(HttpServletRequest request, HttpServletResponse response, Exception e) throws Exception{
        return dealException(request,response,e,"未知错误");
    }

    private ModelAndView dealException(HttpServletRequest request, HttpServletResponse response,
    Exception e,String messageData) throws ServletException, IOException {
        // Logs only the message at info level; the full stack trace goes to standard error.
        logger.info(e.getMessage());
        e.printStackTrace();
        // Detects AJAX by an X-Requested-With header equal to XMLHttpRequest, ignoring case.
        if (!StringUtils.isBlank(request.getHeader("x-requested-with")) &&
                "XMLHttpRequest".equalsIgnoreCase(request.getHeader("x-requested-with"))) {
            ResultData resultData = new ResultData(false,messageData);
            // The JSON body is sent with an HTML content type.
            response.setContentType("text/html;charset=UTF-8");
            PrintWriter writer =response.getWriter();
            writer.write(JSON.toJSONString(resultData));
            writer.flush();
            writer.close();
            // The writer is already flushed and closed, and returning null tells Spring the
            // response has been handled, so no view is rendered.
            return null;
        }
        //非ajax请求显示通用错误页面
        return new ModelAndView("/error/500.html");
    }

}
