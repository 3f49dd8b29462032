/*
 * Implements the content model service through a single mapper, which is also handed to the base
 * service for the generic operations. Listings copy the results into new BOs. Creating a model
 * builds its table name, creates the table and then inserts the record. Deleting removes the
 * record and drops the table named in the stored record. Both the create and delete run inside
 * transactions.
 */
package com.quanovio.cms.service.contentModel;

import com.github.pagehelper.Page;
import com.github.pagehelper.page.PageMethod;
import com.quanovio.cms.mapper.MdiyContentModelMapper;
import com.quanovio.cms.model.bo.MdiyContentModelBO;
import com.quanovio.cms.model.page.RspPage;
import com.quanovio.cms.model.po.MdiyContentModelPO;
import com.quanovio.cms.service.BaseServiceImpl;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ContentModelServiceImpl extends BaseServiceImpl<MdiyContentModelPO, Long> implements ContentModelService {
    /**
     * The same mapper given to the superclass, kept here for the content-model queries and table
     * DDL it offers beyond the base operations.
     */
    private MdiyContentModelMapper mdiyContentModelMapper;

    public ContentModelServiceImpl(MdiyContentModelMapper mdiyContentModelMapper) {
        super(mdiyContentModelMapper);
        this.mdiyContentModelMapper = mdiyContentModelMapper;
    }

    @Override
    public MdiyContentModelPO selectByCmtablename(String cmTableName) {
        return mdiyContentModelMapper.selectByCmtablename(cmTableName);
    }

    @Override
    public void createTable(String table, Map<Object, List> fields) {
        mdiyContentModelMapper.createTable(table, fields);
    }

    @Override
    public RspPage<MdiyContentModelBO> listContentModel(MdiyContentModelBO contentModelBO) {
        MdiyContentModelPO contentModelPO = new MdiyContentModelPO();
        BeanUtils.copyProperties(contentModelBO, contentModelPO);
        // PageHelper applies this paging to the next query on the thread, so it must sit directly
        // before getModel. The returned Page's total counts all matching rows, not only this page.
        Page page = PageMethod.startPage(contentModelBO.getPageNo(), contentModelBO.getPageSize());
        List<MdiyContentModelPO> list = mdiyContentModelMapper.getModel(contentModelPO);
        List<MdiyContentModelBO> boList = list.stream().map(po -> {
            MdiyContentModelBO mdiyContentModelBO = new MdiyContentModelBO();
            BeanUtils.copyProperties(po, mdiyContentModelBO);
            return mdiyContentModelBO;
        }).collect(Collectors.toList());
        return new RspPage<>(contentModelBO.getPageSize(), contentModelBO.getPageNo(), boList, page.getTotal());
    }

    @Override
    public List<MdiyContentModelBO> listContentModelForSelect() {
        // Queries with a fresh, empty PO as the filter and starts no paging, unlike
        // listContentModel.
        MdiyContentModelPO contentModelPO = new MdiyContentModelPO();
        List<MdiyContentModelPO> list = mdiyContentModelMapper.getModel(contentModelPO);
        return list.stream().map(po -> {
            MdiyContentModelBO mdiyContentModelBO = new MdiyContentModelBO();
            BeanUtils.copyProperties(po, mdiyContentModelBO);
            return mdiyContentModelBO;
        }).collect(Collectors.toList());
    }

    @Override
    public void dropTable(String table) {
        mdiyContentModelMapper.dropTable(table);
    }

    @Override
    @Transactional
    public void deleteContentModel(MdiyContentModelBO mdiyContentModelBO) {
        // Reads the stored record first so that the table dropped is the one recorded in the
        // database. An unknown id leaves everything untouched.
        MdiyContentModelPO cme = mdiyContentModelMapper.selectByPrimaryKey(mdiyContentModelBO.getCmId());
        if (cme != null) {
            mdiyContentModelMapper.deleteByPrimaryKey(cme.getCmId());
            mdiyContentModelMapper.dropTable(cme.getCmTableName());
        }
    }

    @Override
    @Transactional
    public void insertModel(String prefix, MdiyContentModelBO contentModelBO, String split) {
        // The int 1 is appended as text, so prefix "cms_", name "news" and split "_" give
        // "cms_news_1". The caller's BO keeps this rewritten name.
        contentModelBO.setCmTableName(prefix + contentModelBO.getCmTableName() + split + 1);
        mdiyContentModelMapper.createTable(contentModelBO.getCmTableName(), null);
        MdiyContentModelPO contentModelPO = new MdiyContentModelPO();
        BeanUtils.copyProperties(contentModelBO, contentModelPO);
        mdiyContentModelMapper.insert(contentModelPO);
    }

    @Override
    public Long queryCmId(String columnCmTable) {
        MdiyContentModelPO mdiyContentModelPO = mdiyContentModelMapper.selectByCmtablename(columnCmTable);
        // Returns null rather than throwing when no model uses that table name.
        return mdiyContentModelPO == null ? null : mdiyContentModelPO.getCmId();
    }
}
