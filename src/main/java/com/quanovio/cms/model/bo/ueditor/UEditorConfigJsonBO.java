/*
 * Binds ueditor.* settings as a Spring component: for images, videos and other files alike, the
 * action name, form field name, maximum size and allowed file types.
 */
package com.quanovio.cms.model.bo.ueditor;

import lombok.Data;

import java.util.List;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * 百度富文本编辑器的上传配置（图片、视频、附件）
 */
@Data
@Component
@ConfigurationProperties(prefix = "ueditor")
public class UEditorConfigJsonBO {

    /**
     * Each upload kind repeats the same four-field layout, so a new kind needs the same four
     * properties.
     */
    private String imageActionName;
    private String imageFieldName;
    private Long imageMaxSize;
    private List<String> imageAllowFiles;

    private String videoActionName;
    private String videoFieldName;
    private Long videoMaxSize;
    private List<String> videoAllowFiles;

    private String fileActionName;
    private String fileFieldName;
    private Long fileMaxSize;
    private List<String> fileAllowFiles;
}
