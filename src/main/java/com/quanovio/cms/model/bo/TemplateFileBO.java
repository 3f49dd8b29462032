package com.quanovio.cms.model.bo;

import lombok.Data;

import java.io.Serializable;

/**
 * 文件 入参对象
 */
@Data
public class TemplateFileBO implements Serializable {

  /**
   * Fields map to the template file tree: templateFileParentId links a node to its parent, and
   * templateFileIsDir is 1 for a directory, 0 for a file. Note templateFileBasicId is inverted,
   * with 0 meaning it is a basic data module file.
   */
  private static final long serialVersionUID = 1L;
  /**
   * 主键
   */
  private Long templateFileId;
  /**
   * 文件名称
   */
  private String templateFileName;
  /**
   * 是否目录 1: 是 0: 否
   */
  private Integer templateFileIsDir;
  /**
   * 是否为自定义基础数据模块文件 1: 否 0: 是
   */
  private Integer templateFileBasicId;
  /**
   * 是否为模板根目录
   */
  private Integer templateFileIsRoot;
  /**
   * 如果是文件 存放数据库文件的key
   */
  private String templateFileOssKey;
  /**
   * 父节点id
   */
  private Long templateFileParentId;

  /**
   * 文件内容
   */
  private String fileContent;
}
