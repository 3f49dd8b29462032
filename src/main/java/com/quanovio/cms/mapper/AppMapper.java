/*
 * Declares the MyBatis mapper for AppPO records keyed by Long, adding one lookup by template file
 * id.
 */
package com.quanovio.cms.mapper;

import com.quanovio.cms.mapper.base.BaseMapper;
import com.quanovio.cms.model.po.AppPO;

import org.apache.ibatis.annotations.Param;

/**
 * 说明：站点管理模块接口
 */
public interface AppMapper extends BaseMapper<AppPO, Long> {

  AppPO findByAppStyle(@Param("templateFileId") Long templateFileId);
}
