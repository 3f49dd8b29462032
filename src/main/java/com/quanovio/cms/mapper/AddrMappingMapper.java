/*
 * Declares MyBatis mapper operations for AddrMappingPO records with Long keys, adding a
 * single-record lookup and a full listing to BaseMapper.
 */
package com.quanovio.cms.mapper;

import com.quanovio.cms.mapper.base.BaseMapper;
import com.quanovio.cms.model.po.AddrMappingPO;

import java.util.List;

/**
 * 说明：富文本图片处理
 */
public interface AddrMappingMapper extends BaseMapper<AddrMappingPO, Long> {

    AddrMappingPO queryLimitOne(AddrMappingPO model);

    List<AddrMappingPO> queryAll();

}
