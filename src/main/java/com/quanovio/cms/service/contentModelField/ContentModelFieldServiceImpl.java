/*
 * Manages the fields of user-defined content models and turns them into a form description for a
 * front end. Saving a field validates the request, inserts its metadata row and then adds a
 * matching column to the model's own table; deleting removes the row and then drops that column.
 * queryField goes from a column record to its content model, loads that model's fields and has
 * buildDynamic combine two results: a value map from buildFullModel and setFullModel, optionally
 * filled from one stored row keyed by article_id, and a single form layout from
 * buildDynamicElementsDataData and buildRules, wrapped by buildElements. The methods share only
 * the injected mappers and keep no state between calls.
 */
package com.quanovio.cms.service.contentModelField;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.quanovio.cms.constant.ContentModelFieldEnum;
import com.quanovio.cms.mapper.ColumnMapper;
import com.quanovio.cms.mapper.MdiyContentModeFieldMapper;
import com.quanovio.cms.mapper.MdiyContentModelMapper;
import com.quanovio.cms.model.ResultData;
import com.quanovio.cms.model.bo.MdiyContentModeFieldBO;
import com.quanovio.cms.model.bo.QueryFieldReqBO;
import com.quanovio.cms.model.bo.dynamic.DyanamicPage;
import com.quanovio.cms.model.bo.dynamic.Dynamic;
import com.quanovio.cms.model.bo.dynamic.DynamicElements;
import com.quanovio.cms.model.bo.dynamic.DynamicElementsData;
import com.quanovio.cms.model.bo.dynamic.DynamicElementsDataData;
import com.quanovio.cms.model.bo.dynamic.DynamicElementsDataDataExtend;
import com.quanovio.cms.model.bo.dynamic.DynamicElementsDataDataItems;
import com.quanovio.cms.model.bo.dynamic.DynamicElementsDataDataItemsExtend;
import com.quanovio.cms.model.bo.dynamic.DynamicElementsDataDataItemsExtendOptions;
import com.quanovio.cms.model.bo.dynamic.DynamicElementsDataDataRulesRule;
import com.quanovio.cms.model.po.ColumnPO;
import com.quanovio.cms.model.po.MdiyContentModeFieldPO;
import com.quanovio.cms.model.po.MdiyContentModelPO;
import com.quanovio.cms.service.BaseServiceImpl;
import com.quanovio.cms.utils.AbstractStringUtil;
import com.quanovio.cms.utils.KeyUtil;
import com.quanovio.cms.utils.RegexUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

@Service
public class ContentModelFieldServiceImpl extends BaseServiceImpl<MdiyContentModeFieldPO, Long>
        implements ContentModelFieldService {

    /**
     * The same mapper instance handed to BaseServiceImpl in the constructor, kept here for the
     * field-specific queries and the alterTable calls.
     */
    private MdiyContentModeFieldMapper mdiyContentModeFieldMapper;
    /**
     * Field names must be one or more lowercase ASCII letters or underscores and nothing else,
     * because they become column names: "author_name" passes, while "Author", "name1" and "" fail.
     */
    private static final String FIELD_REGEX = "^[a-z_]+$";

    /**
     * Resolves a model id to its record, whose cmTableName is the table that gets altered or
     * queried.
     */
    @Resource
    private MdiyContentModelMapper mdiyContentModelMapper;

    /**
     * Used only by queryField, to turn a column id into the content model id stored on that
     * column.
     */
    @Resource
    private ColumnMapper columnMapper;

    /**
     * The mapper goes to the base class first, so generic CRUD inherited from BaseServiceImpl
     * works on the same instance this class calls directly.
     */
    public ContentModelFieldServiceImpl(MdiyContentModeFieldMapper mdiyContentModeFieldMapper) {
        super(mdiyContentModeFieldMapper);
        this.mdiyContentModeFieldMapper = mdiyContentModeFieldMapper;
    }

    /**
     * Used by queryField to load every field definition of a model; the list order decides the
     * item order in the form and the order of column names sent to queryBySQL.
     */
    @Override
    public List<MdiyContentModeFieldPO> getListByCmId(Long contentModelId) {
        return this.mdiyContentModeFieldMapper.getListByCmId(contentModelId);
    }

    /**
     * Pass-through; save sends type "add" with keys fieldName, fieldType and default, while delete
     * sends "drop" with only fieldName.
     */
    @Override
    public void alterTable(String cmTableName, Map fields, String type) {

        mdiyContentModeFieldMapper.alterTable(cmTableName, fields, type);
    }

    /**
     * Reads the named columns of a model table that match the where map; the mapper's last three
     * arguments are always null from here. buildFullModel uses only the first element of the
     * result, as a Map of column name to value.
     */
    @Override
    public List queryBySQL(String cmTableName, List<String> listFieldName, Map<String, Long> where) {
        return mdiyContentModeFieldMapper.queryBySQL(cmTableName, listFieldName, where, null, null, null);
    }

    /**
     * Runs in one Spring transaction, so under Spring's default rules a runtime exception from the
     * insert or from alterTable rolls back the metadata row. Each validation failure returns a
     * false ResultData with a message rather than throwing, and the checks run in order, so the
     * first failing one decides the message.
     */
    @Override
    @Transactional
    public ResultData saveContentModelField(MdiyContentModeFieldBO contentModeFieldBO) {

        // Spring's StringUtils.isEmpty(Object) is true for null or an empty string; the model id
        // is checked first because both the duplicate lookup and the model lookup below need it.
        if (StringUtils.isEmpty(contentModeFieldBO.getFieldCmid()))
            return new ResultData(false, "未指定模型");

        // Tip name and field name each go through AbstractStringUtil.check with limit 50; the
        // field name passes this check before the pattern test below.
        if (!AbstractStringUtil.check(contentModeFieldBO.getFieldTipsName(), 50)) {
            return new ResultData(false, "提示名不能为空，且长度小于50");
        }
        if (!AbstractStringUtil.check(contentModeFieldBO.getFieldFieldName(), 50)) {
            return new ResultData(false, "字段名不能为空，且长度小于50");
        }
        // The name becomes a column in the model's table, so it must match FIELD_REGEX;
        // "summary_text" is accepted here and "Summary" is rejected.
        if (!RegexUtil.match(FIELD_REGEX,contentModeFieldBO.getFieldFieldName())) {
            return new ResultData(false, "字段名称仅限小写英文字符和下划线");
        }
        // Only one rich-text (HTML) field is allowed per model: a non-null queryByType result for
        // that type and model blocks the save. Other types skip this query.
        if (contentModeFieldBO.getFieldType() == ContentModelFieldEnum.HTML.toInt() && mdiyContentModeFieldMapper.queryByType(contentModeFieldBO.getFieldType(),
                contentModeFieldBO.getFieldCmid()) != null) {
            return new ResultData(false, "富文本字段已存在，不可再添加");
        }

        // Any existing row returned for this model id, field name and tip name counts as a clash,
        // so the save stops before anything is written.
        MdiyContentModeFieldPO mdiyContentModelFieldPO = mdiyContentModeFieldMapper.getModelByCmId(contentModeFieldBO.getFieldCmid(),
                contentModeFieldBO.getFieldFieldName(), contentModeFieldBO.getFieldTipsName());
        if (mdiyContentModelFieldPO != null)
            return new ResultData(false, "字段名或提示明不唯一");
        // The model must exist because its cmTableName is the table the new column goes into; this
        // runs after the duplicate check but before the insert.
        MdiyContentModelPO contentModel = mdiyContentModelMapper.selectByPrimaryKey(contentModeFieldBO.getFieldCmid());
        if (contentModel == null)
            return new ResultData(false, "未找到模型");
        MdiyContentModeFieldPO mdiyContentModeFieldPO = new MdiyContentModeFieldPO();
        // Copies the same-named properties from the request object onto a fresh PO, which is what
        // gets inserted.
        BeanUtils.copyProperties(contentModeFieldBO, mdiyContentModeFieldPO);
        // The metadata row is inserted before the column is added; both steps fall inside the
        // transaction declared above.
        mdiyContentModeFieldMapper.insert(mdiyContentModeFieldPO);

        // These keys are read by the mapper's alterTable; fieldType comes from getFieldColumnType,
        // the database column type, not from getFieldType, the enum code that picks the form
        // widget.
        Map fields = new HashMap();
        fields.put("fieldName", contentModeFieldBO.getFieldFieldName());
        fields.put("fieldType", contentModeFieldBO.getFieldColumnType());
        fields.put("default", contentModeFieldBO.getFieldDefault());
        mdiyContentModeFieldMapper.alterTable(contentModel.getCmTableName(), fields, "add");
        return new ResultData<>(true, "保存成功");
    }

    /**
     * Transactional like save: the metadata row is deleted first and the column drop follows.
     * Returns false only when no id is given or no row matches it.
     */
    @Override
    @Transactional
    public ResultData deleteContentModelField(MdiyContentModeFieldBO mdiyContentModeFieldBO) {
        // A null or empty field id stops here, by the same StringUtils.isEmpty rule as in save.
        if (StringUtils.isEmpty(mdiyContentModeFieldBO.getFieldId()))
            return new ResultData(false, "未指定自定义模型字段");

        // The row is loaded before deleting because its fieldCmid and field name are needed
        // afterwards to find the table and the column.
        MdiyContentModeFieldPO mdiyContentModeFieldPO = mdiyContentModeFieldMapper.selectByPrimaryKey(mdiyContentModeFieldBO.getFieldId());
        if (mdiyContentModeFieldPO == null)
            return new ResultData(false, "未找到自定义模型字段");
        mdiyContentModeFieldMapper.deleteByPrimaryKey(mdiyContentModeFieldBO.getFieldId());

        // When the owning model no longer exists, only the metadata row is removed and no column
        // is dropped; the call still reports success.
        MdiyContentModelPO mdiyContentModelPO = mdiyContentModelMapper.selectByPrimaryKey(mdiyContentModeFieldPO.getFieldCmid());
        if (mdiyContentModelPO != null) {
            Map<String, Object> fields = new HashMap<>();
            fields.put("fieldName", mdiyContentModeFieldPO.getFieldFieldName());
            mdiyContentModeFieldMapper.alterTable(mdiyContentModelPO.getCmTableName(), fields, "drop");
        }
        return new ResultData<>(true, "删除成功");
    }

    /**
     * Returns a ResultData holding a Dynamic when the column exists and its content model id is
     * above zero; a missing column, a null id or an id of 0 or less gives a ResultData with null
     * data. basicId is passed on and may be null.
     */
    @Override
    public ResultData queryField(QueryFieldReqBO queryFieldReqBO) {
        Long basicId = queryFieldReqBO.getBasicId();
        ColumnPO column = columnMapper.selectByPrimaryKey(queryFieldReqBO.getColumnId());
        if (column != null) {
            Long fieldCmid = column.getColumnCmId();
            // The positive check also treats 0 as a column without a content model.
            if (fieldCmid != null && fieldCmid > 0) {
                List<MdiyContentModeFieldPO> listField = this.getListByCmId(fieldCmid);
                Dynamic dynamic = buildDynamic(fieldCmid, basicId, listField);
                return new ResultData(dynamic);
            }
        }
        return new ResultData<>(null);
    }

    /**
     * Builds the two halves separately from the same field list: page.fullModel carries the values
     * and elements carries the form layout, so each field appears in both under its field name.
     */
    private Dynamic buildDynamic(Long fieldCmid, Long basicId, List<MdiyContentModeFieldPO> listField) {
        Dynamic dynamic = new Dynamic();

        DyanamicPage dyanamicPage = new DyanamicPage();
        // fullModel is null when the model has no fields.
        Map<String, Object> fullModel = buildFullModel(fieldCmid, basicId, listField);
        dyanamicPage.setFullModel(fullModel);

        dynamic.setPage(dyanamicPage);

        DynamicElementsDataData dynamicElementsDataData = buildDynamicElementsDataData(listField);

        List<DynamicElements> elements = buildElements(dynamicElementsDataData);
        dynamic.setElements(elements);

        return dynamic;
    }

    /**
     * Wraps the form data in a fixed two-level shape: a list with one "box" element whose data
     * list holds one "form" entry pointing at the given form data.
     */
    private List<DynamicElements> buildElements(DynamicElementsDataData dynamicElementsDataData) {
        List<DynamicElements> elements = Lists.newArrayList();
        DynamicElements dynamicElements = new DynamicElements();
        dynamicElements.setType("box");
        List<DynamicElementsData> data = Lists.newArrayList();
        DynamicElementsData dynamicElementsData = new DynamicElementsData();
        dynamicElementsData.setType("form");
        dynamicElementsData.setData(dynamicElementsDataData);
        data.add(dynamicElementsData);

        dynamicElements.setData(data);
        elements.add(dynamicElements);
        return elements;
    }

    /**
     * Creates one form item per field, in list order, and one rule entry keyed by field name. The
     * extend object is always set; for an empty or null list, rules and items are null rather than
     * empty.
     */
    private DynamicElementsDataData buildDynamicElementsDataData(List<MdiyContentModeFieldPO> listField) {

        DynamicElementsDataData dynamicElementsDataData = new DynamicElementsDataData();
        DynamicElementsDataDataExtend dynamicElementsDataDataExtend = new DynamicElementsDataDataExtend();
        dynamicElementsDataData.setExtend(dynamicElementsDataDataExtend);

        if (CollectionUtils.isEmpty(listField)) {
            dynamicElementsDataData.setRules(null);
            dynamicElementsDataData.setItems(null);
            return dynamicElementsDataData;
        }
        // rules is keyed by field name, so two fields with the same name keep only the later rule
        // list while items gets both entries. Values are null for optional fields.
        Map<String, List<DynamicElementsDataDataRulesRule>> rules = Maps.newHashMap();
        List<DynamicElementsDataDataItems> items = Lists.newArrayList();
        for (MdiyContentModeFieldPO po : listField) {
            // The numeric field type is mapped to the enum to pick a widget; every branch marks
            // the item disabled, uses the tip name as label and the field name as prop.
            switch (ContentModelFieldEnum.get(po.getFieldType())) {
                // TEXTAREA becomes a multi-line input eight rows high, with a placeholder built
                // from the tip name.
                case TEXTAREA:
                    rules.put(po.getFieldFieldName(), buildRules(po));

                    DynamicElementsDataDataItems dynamicElementsDataDataItems = new DynamicElementsDataDataItems();
                    dynamicElementsDataDataItems.setType("TyTextarea");
                    dynamicElementsDataDataItems.setLabel(po.getFieldTipsName());
                    dynamicElementsDataDataItems.setProp(po.getFieldFieldName());
                    DynamicElementsDataDataItemsExtend dynamicElementsDataDataItemsExtend = new DynamicElementsDataDataItemsExtend();
                    dynamicElementsDataDataItemsExtend.setIsDisabled(true);
                    dynamicElementsDataDataItemsExtend.setPlaceholder("请输入" + po.getFieldTipsName());
                    dynamicElementsDataDataItemsExtend.setRows(8);
                    dynamicElementsDataDataItems.setExtend(dynamicElementsDataDataItemsExtend);
                    items.add(dynamicElementsDataDataItems);
                    break;
                // HTML fields get a TyUeditor item with no placeholder or width.
                case HTML:
                    rules.put(po.getFieldFieldName(), buildRules(po));

                    DynamicElementsDataDataItems dynamicElementsDataDataItems2 = new DynamicElementsDataDataItems();
                    dynamicElementsDataDataItems2.setType("TyUeditor");
                    dynamicElementsDataDataItems2.setLabel(po.getFieldTipsName());
                    dynamicElementsDataDataItems2.setProp(po.getFieldFieldName());
                    DynamicElementsDataDataItemsExtend dynamicElementsDataDataItemsExtend2 = new DynamicElementsDataDataItemsExtend();
                    dynamicElementsDataDataItemsExtend2.setIsDisabled(true);
                    dynamicElementsDataDataItems2.setExtend(dynamicElementsDataDataItemsExtend2);
                    items.add(dynamicElementsDataDataItems2);
                    break;
                // INT becomes a number input at width 80 with minimum 1 and eventType
                // "advTipUpdate"; FLOAT below uses a decimal input at width 320 with no minimum.
                case INT:
                    rules.put(po.getFieldFieldName(), buildRules(po));

                    DynamicElementsDataDataItems dynamicElementsDataDataItems3 = new DynamicElementsDataDataItems();
                    dynamicElementsDataDataItems3.setType("TyInputNumber");
                    dynamicElementsDataDataItems3.setLabel(po.getFieldTipsName());
                    dynamicElementsDataDataItems3.setProp(po.getFieldFieldName());
                    DynamicElementsDataDataItemsExtend dynamicElementsDataDataItemsExtend3 = new DynamicElementsDataDataItemsExtend();
                    dynamicElementsDataDataItemsExtend3.setIsDisabled(true);
                    dynamicElementsDataDataItemsExtend3.setPlaceholder("请输入" + po.getFieldTipsName());
                    dynamicElementsDataDataItemsExtend3.setItemWidth(80);
                    dynamicElementsDataDataItemsExtend3.setMin(1);
                    dynamicElementsDataDataItemsExtend3.setEventType("advTipUpdate");
                    dynamicElementsDataDataItems3.setExtend(dynamicElementsDataDataItemsExtend3);
                    items.add(dynamicElementsDataDataItems3);
                    break;
                case FLOAT:
                    rules.put(po.getFieldFieldName(), buildRules(po));

                    DynamicElementsDataDataItems dynamicElementsDataDataItems4 = new DynamicElementsDataDataItems();
                    dynamicElementsDataDataItems4.setType("TyInputDecimal");
                    dynamicElementsDataDataItems4.setLabel(po.getFieldTipsName());
                    dynamicElementsDataDataItems4.setProp(po.getFieldFieldName());
                    DynamicElementsDataDataItemsExtend dynamicElementsDataDataItemsExtend4 = new DynamicElementsDataDataItemsExtend();
                    dynamicElementsDataDataItemsExtend4.setIsDisabled(true);
                    dynamicElementsDataDataItemsExtend4.setPlaceholder("请输入" + po.getFieldTipsName());
                    dynamicElementsDataDataItemsExtend4.setItemWidth(320);
                    dynamicElementsDataDataItems4.setExtend(dynamicElementsDataDataItemsExtend4);
                    items.add(dynamicElementsDataDataItems4);
                    break;
                // DATE uses the same "yyyy-MM-dd HH:mm:ss" pattern that buildFullModel uses to
                // render stored dates, so loaded values and the picker format agree; its options
                // map sets disabledDate to "afterToday".
                case DATE:
                    rules.put(po.getFieldFieldName(), buildRules(po));

                    DynamicElementsDataDataItems dynamicElementsDataDataItems5 = new DynamicElementsDataDataItems();
                    dynamicElementsDataDataItems5.setType("TyDatePicker");
                    dynamicElementsDataDataItems5.setLabel(po.getFieldTipsName());
                    dynamicElementsDataDataItems5.setProp(po.getFieldFieldName());
                    DynamicElementsDataDataItemsExtend dynamicElementsDataDataItemsExtend5 = new DynamicElementsDataDataItemsExtend();
                    dynamicElementsDataDataItemsExtend5.setIsDisabled(true);
                    dynamicElementsDataDataItemsExtend5.setItemWidth(320);
                    dynamicElementsDataDataItemsExtend5.setFormat("yyyy-MM-dd HH:mm:ss");
                    Map<String, String> mapOption = Maps.newHashMap();
                    mapOption.put("disabledDate", "afterToday");
                    Object options = mapOption;
                    dynamicElementsDataDataItemsExtend5.setOptions(options);
                    dynamicElementsDataDataItems5.setExtend(dynamicElementsDataDataItemsExtend5);
                    items.add(dynamicElementsDataDataItems5);
                    break;
                // IMAGE, ATTACH, VIDEO, OUTSIZE_FILE and SEARCH_BUTTON items carry only the
                // disabled flag in extend: no placeholder, width or options.
                case IMAGE:
                    rules.put(po.getFieldFieldName(), buildRules(po));

                    DynamicElementsDataDataItems dynamicElementsDataDataItems6 = new DynamicElementsDataDataItems();
                    dynamicElementsDataDataItems6.setType("TyUploadImage");
                    dynamicElementsDataDataItems6.setLabel(po.getFieldTipsName());
                    dynamicElementsDataDataItems6.setProp(po.getFieldFieldName());
                    DynamicElementsDataDataItemsExtend dynamicElementsDataDataItemsExtend6 = new DynamicElementsDataDataItemsExtend();
                    dynamicElementsDataDataItemsExtend6.setIsDisabled(true);
                    dynamicElementsDataDataItems6.setExtend(dynamicElementsDataDataItemsExtend6);
                    items.add(dynamicElementsDataDataItems6);
                    break;
                case ATTACH:
                    rules.put(po.getFieldFieldName(), buildRules(po));

                    DynamicElementsDataDataItems dynamicElementsDataDataItems7 = new DynamicElementsDataDataItems();
                    dynamicElementsDataDataItems7.setType("TyUploadFile");
                    dynamicElementsDataDataItems7.setLabel(po.getFieldTipsName());
                    dynamicElementsDataDataItems7.setProp(po.getFieldFieldName());
                    DynamicElementsDataDataItemsExtend dynamicElementsDataDataItemsExtend7 = new DynamicElementsDataDataItemsExtend();
                    dynamicElementsDataDataItemsExtend7.setIsDisabled(true);
                    dynamicElementsDataDataItems7.setExtend(dynamicElementsDataDataItemsExtend7);
                    items.add(dynamicElementsDataDataItems7);
                    break;
                // OPTION, RADIO and CHECKBOX read their choices from fieldDefault, which for these
                // types holds a comma-separated list of value|label pairs rather than a column
                // default.
                case OPTION:
                    rules.put(po.getFieldFieldName(), buildRules(po));

                    DynamicElementsDataDataItems dynamicElementsDataDataItems8 = new DynamicElementsDataDataItems();
                    dynamicElementsDataDataItems8.setType("TySelect");
                    dynamicElementsDataDataItems8.setLabel(po.getFieldTipsName());
                    dynamicElementsDataDataItems8.setProp(po.getFieldFieldName());
                    DynamicElementsDataDataItemsExtend dynamicElementsDataDataItemsExtend8 = new DynamicElementsDataDataItemsExtend();

                    dynamicElementsDataDataItemsExtend8.setIsDisabled(true);
                    dynamicElementsDataDataItemsExtend8.setPlaceholder("请选择" + po.getFieldTipsName());
                    dynamicElementsDataDataItemsExtend8.setItemWidth(320);
                    List<DynamicElementsDataDataItemsExtendOptions> optionsList = Lists.newArrayList();
                    // Example: "1|Yes,0|No" splits on commas into "1|Yes" and "0|No", each split
                    // on a literal pipe, giving value "1" label "Yes" and value "0" label "No".
                    // Entries without exactly two parts are skipped: "3", "a|b|c", and also "4|",
                    // because String.split drops the trailing empty part and leaves one.
                    if (!AbstractStringUtil.isBlank(po.getFieldDefault())) {
                        String[] split = po.getFieldDefault().split(",");
                        if (split != null && split.length > 0) {
                            for (String str : split) {
                                // The pipe is escaped because split takes a regular expression, in
                                // which a bare "|" matches the empty string and would split
                                // between every character.
                                String[] strings = str.split("\\|");
                                if (strings != null && strings.length == 2) {
                                    DynamicElementsDataDataItemsExtendOptions option = new DynamicElementsDataDataItemsExtendOptions();
                                    option.setValue(strings[0]);
                                    option.setLabel(strings[1]);
                                    optionsList.add(option);
                                }
                            }
                        }
                    }
                    dynamicElementsDataDataItemsExtend8.setOptions(optionsList);
                    dynamicElementsDataDataItems8.setExtend(dynamicElementsDataDataItemsExtend8);
                    items.add(dynamicElementsDataDataItems8);
                    break;
                // RADIO builds its options the same way as OPTION; a blank fieldDefault leaves an
                // empty options list, not null.
                case RADIO:
                    rules.put(po.getFieldFieldName(), buildRules(po));

                    DynamicElementsDataDataItems dynamicElementsDataDataItems9 = new DynamicElementsDataDataItems();
                    dynamicElementsDataDataItems9.setType("TyRadio");
                    dynamicElementsDataDataItems9.setLabel(po.getFieldTipsName());
                    dynamicElementsDataDataItems9.setProp(po.getFieldFieldName());
                    DynamicElementsDataDataItemsExtend dynamicElementsDataDataItemsExtend9 = new DynamicElementsDataDataItemsExtend();
                    dynamicElementsDataDataItemsExtend9.setIsDisabled(true);
                    dynamicElementsDataDataItemsExtend9.setPlaceholder("请选择" + po.getFieldTipsName());
                    dynamicElementsDataDataItemsExtend9.setItemWidth(320);
                    List<DynamicElementsDataDataItemsExtendOptions> optionsList1 = Lists.newArrayList();
                    if (!AbstractStringUtil.isBlank(po.getFieldDefault())) {
                        String[] split = po.getFieldDefault().split(",");
                        if (split != null && split.length > 0) {
                            for (String str : split) {
                                String[] strings = str.split("\\|");
                                if (strings != null && strings.length == 2) {
                                    DynamicElementsDataDataItemsExtendOptions option = new DynamicElementsDataDataItemsExtendOptions();
                                    option.setValue(strings[0]);
                                    option.setLabel(strings[1]);
                                    optionsList1.add(option);
                                }
                            }
                        }
                    }
                    dynamicElementsDataDataItemsExtend9.setOptions(optionsList1);
                    dynamicElementsDataDataItems9.setExtend(dynamicElementsDataDataItemsExtend9);
                    items.add(dynamicElementsDataDataItems9);
                    break;
                // CHECKBOX also turns off btnShow; its stored value is turned into a list by
                // setFullModel so it can be matched against these options.
                case CHECKBOX:
                    rules.put(po.getFieldFieldName(), buildRules(po));

                    DynamicElementsDataDataItems dynamicElementsDataDataItems10 = new DynamicElementsDataDataItems();
                    dynamicElementsDataDataItems10.setType("TyCheckbox");
                    dynamicElementsDataDataItems10.setLabel(po.getFieldTipsName());
                    dynamicElementsDataDataItems10.setProp(po.getFieldFieldName());
                    DynamicElementsDataDataItemsExtend dynamicElementsDataDataItemsExtend10 = new DynamicElementsDataDataItemsExtend();
                    dynamicElementsDataDataItemsExtend10.setIsDisabled(true);
                    dynamicElementsDataDataItemsExtend10.setBtnShow(false);
                    dynamicElementsDataDataItemsExtend10.setItemWidth(320);

                    List<DynamicElementsDataDataItemsExtendOptions> optionsList2 = Lists.newArrayList();
                    if (!AbstractStringUtil.isBlank(po.getFieldDefault())) {
                        String[] split = po.getFieldDefault().split(",");
                        if (split != null && split.length > 0) {
                            for (String str : split) {
                                String[] strings = str.split("\\|");
                                if (strings != null && strings.length == 2) {
                                    DynamicElementsDataDataItemsExtendOptions option = new DynamicElementsDataDataItemsExtendOptions();
                                    option.setValue(strings[0]);
                                    option.setLabel(strings[1]);
                                    optionsList2.add(option);
                                }
                            }
                        }
                    }
                    dynamicElementsDataDataItemsExtend10.setOptions(optionsList2);
                    dynamicElementsDataDataItems10.setExtend(dynamicElementsDataDataItemsExtend10);
                    items.add(dynamicElementsDataDataItems10);
                    break;
                case VIDEO:
                    rules.put(po.getFieldFieldName(), buildRules(po));

                    DynamicElementsDataDataItems dynamicElementsDataDataItems11 = new DynamicElementsDataDataItems();
                    dynamicElementsDataDataItems11.setType("TyUploadVideo");
                    dynamicElementsDataDataItems11.setLabel(po.getFieldTipsName());
                    dynamicElementsDataDataItems11.setProp(po.getFieldFieldName());
                    DynamicElementsDataDataItemsExtend dynamicElementsDataDataItemsExtend11 = new DynamicElementsDataDataItemsExtend();
                    dynamicElementsDataDataItemsExtend11.setIsDisabled(true);
                    dynamicElementsDataDataItems11.setExtend(dynamicElementsDataDataItemsExtend11);
                    items.add(dynamicElementsDataDataItems11);
                    break;
                // INSERT_SEARCH becomes a search input with a placeholder at width 320.
                case INSERT_SEARCH:
                    rules.put(po.getFieldFieldName(), buildRules(po));

                    DynamicElementsDataDataItems dynamicElementsDataDataItems12 = new DynamicElementsDataDataItems();
                    dynamicElementsDataDataItems12.setType("TyInputSearch");
                    dynamicElementsDataDataItems12.setLabel(po.getFieldTipsName());
                    dynamicElementsDataDataItems12.setProp(po.getFieldFieldName());
                    DynamicElementsDataDataItemsExtend dynamicElementsDataDataItemsExtend12 = new DynamicElementsDataDataItemsExtend();
                    dynamicElementsDataDataItemsExtend12.setIsDisabled(true);
                    dynamicElementsDataDataItemsExtend12.setPlaceholder("请输入" + po.getFieldTipsName());
                    dynamicElementsDataDataItemsExtend12.setItemWidth(320);
                    dynamicElementsDataDataItems12.setExtend(dynamicElementsDataDataItemsExtend12);
                    items.add(dynamicElementsDataDataItems12);
                    break;
                case OUTSIZE_FILE:
                    rules.put(po.getFieldFieldName(), buildRules(po));

                    DynamicElementsDataDataItems dynamicElementsDataDataItems13 = new DynamicElementsDataDataItems();
                    dynamicElementsDataDataItems13.setType("TyOversizeFile");
                    dynamicElementsDataDataItems13.setLabel(po.getFieldTipsName());
                    dynamicElementsDataDataItems13.setProp(po.getFieldFieldName());
                    DynamicElementsDataDataItemsExtend dynamicElementsDataDataItemsExtend13 = new DynamicElementsDataDataItemsExtend();
                    dynamicElementsDataDataItemsExtend13.setIsDisabled(true);
                    dynamicElementsDataDataItems13.setExtend(dynamicElementsDataDataItemsExtend13);
                    items.add(dynamicElementsDataDataItems13);
                    break;
                case SEARCH_BUTTON:
                    rules.put(po.getFieldFieldName(), buildRules(po));

                    DynamicElementsDataDataItems dynamicElementsDataDataItems14 = new DynamicElementsDataDataItems();
                    dynamicElementsDataDataItems14.setType("TyButton");
                    dynamicElementsDataDataItems14.setLabel(po.getFieldTipsName());
                    dynamicElementsDataDataItems14.setProp(po.getFieldFieldName());
                    DynamicElementsDataDataItemsExtend dynamicElementsDataDataItemsExtend14 = new DynamicElementsDataDataItemsExtend();
                    dynamicElementsDataDataItemsExtend14.setIsDisabled(true);
                    dynamicElementsDataDataItems14.setExtend(dynamicElementsDataDataItemsExtend14);
                    items.add(dynamicElementsDataDataItems14);
                    break;
                // Every type not listed above becomes a plain TyInput with a placeholder and width
                // 320.
                default:
                    rules.put(po.getFieldFieldName(), buildRules(po));

                    DynamicElementsDataDataItems dynamicElementsDataDataItems15 = new DynamicElementsDataDataItems();
                    dynamicElementsDataDataItems15.setType("TyInput");
                    dynamicElementsDataDataItems15.setLabel(po.getFieldTipsName());
                    dynamicElementsDataDataItems15.setProp(po.getFieldFieldName());
                    DynamicElementsDataDataItemsExtend dynamicElementsDataDataItemsExtend15 = new DynamicElementsDataDataItemsExtend();
                    dynamicElementsDataDataItemsExtend15.setIsDisabled(true);
                    dynamicElementsDataDataItemsExtend15.setPlaceholder("请输入" + po.getFieldTipsName());
                    dynamicElementsDataDataItemsExtend15.setItemWidth(320);
                    dynamicElementsDataDataItems15.setExtend(dynamicElementsDataDataItemsExtend15);
                    items.add(dynamicElementsDataDataItems15);
                    break;
            }
        }
        // Set after the loop; for a non-empty list these are a map and a list, unlike the nulls of
        // the empty-list case above.
        dynamicElementsDataData.setRules(rules);
        dynamicElementsDataData.setItems(items);
        return dynamicElementsDataData;
    }

    /**
     * Returns a single required rule when fieldIsNull is 0 and null otherwise, so only fields
     * marked not-nullable get validation; for tip name "Title" the message is "Title不能为空".
     */
    private List<DynamicElementsDataDataRulesRule> buildRules(MdiyContentModeFieldPO po) {
        if (po == null) {
            return null;
        }
        if (po.getFieldIsNull() == 0) {
            List<DynamicElementsDataDataRulesRule> ruleList = Lists.newArrayList();
            DynamicElementsDataDataRulesRule dynamicElementsDataDataRulesRule = new DynamicElementsDataDataRulesRule();
            dynamicElementsDataDataRulesRule.setRequired(true);
            dynamicElementsDataDataRulesRule.setMessage(po.getFieldTipsName() + "不能为空");
            ruleList.add(dynamicElementsDataDataRulesRule);
            return ruleList;
        }
        return null;
    }

    /**
     * Produces the value map for the form. With no fields it returns null; with no positive
     * basicId every field maps to null; otherwise it reads one row from the model's table and
     * adjusts media and date values before setFullModel shapes them.
     */
    private Map<String, Object> buildFullModel(Long fieldCmid, Long basicId, List<MdiyContentModeFieldPO> listField) {
        if (CollectionUtils.isEmpty(listField)) {
            return null;
        }

        if (basicId == null || basicId <= 0) {
            return setFullModel(listField, null);
        }
        //查询内容
        String video = null;
        // These hold the field name of the last DATE, IMAGE, ATTACH and VIDEO field seen, so if a
        // model has two image fields only the later one has its value converted below. A name
        // stays null when no field has that type, and since key.equals(null) is false, no
        // conversion runs for it.
        String image = null;
        String file = null;
        String dateTime = null;
        for (MdiyContentModeFieldPO field : listField) {
            if (field.getFieldType() == ContentModelFieldEnum.DATE.toInt()) {
                dateTime = field.getFieldFieldName();
            }
            if (field.getFieldType() == ContentModelFieldEnum.IMAGE.toInt()) {
                image = field.getFieldFieldName();
            }
            if (field.getFieldType() == ContentModelFieldEnum.ATTACH.toInt()) {
                file = field.getFieldFieldName();
            }
            if (field.getFieldType() == ContentModelFieldEnum.VIDEO.toInt()) {
                video = field.getFieldFieldName();
            }
        }
        // Loaded again here for the table name; the field names gathered next become the query's
        // column list, in field order.
        MdiyContentModelPO mdiyContentModelPO = mdiyContentModelMapper.selectByPrimaryKey(fieldCmid);
        List<String> listFieldName = new ArrayList<>();
        for (int i = 0; i < listField.size(); i++) {
            MdiyContentModeFieldPO field = listField.get(i);
            listFieldName.add(field.getFieldFieldName());
        }
        // The row is selected where its article_id column equals basicId.
        Map<String, Long> where = new HashMap<>();
        where.put("article_id", basicId);
        List fieldLists = queryBySQL(mdiyContentModelPO.getCmTableName(), listFieldName, where);
        // Only the first returned row is used; its map is changed in place, replacing values under
        // keys it already has, which leaves the key set being iterated unchanged.
        if (fieldLists != null && fieldLists.size() > 0) {
            Map fieldValues = (Map) fieldLists.get(0);
            for (String key : (Set<String>) fieldValues.keySet()) {
                // Media values that don't start with "http" are treated as stored keys and
                // replaced with what KeyUtil returns; null values and values starting with "http"
                // are put back unchanged.
                if (key.equals(image)) {
                    String value = (String) fieldValues.get(key);
                    if (value == null || value.startsWith("http")) {
                        fieldValues.put(key, value);
                    } else {
                        value = KeyUtil.getImageUrl(value);
                        fieldValues.put(key, value);
                    }
                }
                // Attachment values follow the same rule through getAttachFileUrl, and video
                // values below through getVideoUrl.
                if (key.equals(file)) {
                    String value = (String) fieldValues.get(key);
                    if (value == null || value.startsWith("http")) {
                        fieldValues.put(key, value);
                    } else {
                        value = KeyUtil.getAttachFileUrl(value);
                        fieldValues.put(key, value);
                    }
                }
                if (key.equals(video)) {
                    String value = (String) fieldValues.get(key);
                    if (value == null || value.startsWith("http")) {
                        fieldValues.put(key, value);
                    } else {
                        value = KeyUtil.getVideoUrl(value);
                        fieldValues.put(key, value);
                    }
                }
                // Non-null date values are rendered as "yyyy-MM-dd HH:mm:ss" text;
                // SimpleDateFormat.format(Object) accepts a Date or a Number and throws
                // IllegalArgumentException for any other type.
                if (key.equals(dateTime) && fieldValues.get(key) != null) {
                    String value = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(fieldValues.get(key));
                    fieldValues.put(key, value);
                }
            }
            // When the query returns no row, the form still gets every field with a null value, as
            // when basicId is missing.
            return setFullModel(listField, fieldValues);
        }
        return setFullModel(listField, null);
    }

    /**
     * Iterates the field list, not fieldValues, so every field gets a key and row columns outside
     * the list are ignored; a null fieldValues yields a map of nulls.
     */
    private Map<String, Object> setFullModel(List<MdiyContentModeFieldPO> listField, Map fieldValues) {
        Map<String, Object> fullModel = Maps.newHashMap();

        for (MdiyContentModeFieldPO po : listField) {
            if (fieldValues == null) {
                fullModel.put(po.getFieldFieldName(), null);
                continue;
            }
            // Checkbox values are stored as one comma-joined string and returned as a list: "1,3"
            // becomes ["1", "3"]. An empty string becomes a one-element list holding "", while ","
            // splits to an empty array and the field maps to null.
            if (ContentModelFieldEnum.get(po.getFieldType()).equals(ContentModelFieldEnum.CHECKBOX)) {
                String value = (String) fieldValues.get(po.getFieldFieldName());
                if (value == null) {
                    fullModel.put(po.getFieldFieldName(), null);
                    continue;
                }
                String[] split = value.split(",");
                if (split != null && split.length > 0) {
                    List<String> checkList = Lists.newArrayList();
                    for (String str : split) {
                        checkList.add(str);
                    }
                    fullModel.put(po.getFieldFieldName(), checkList);
                } else {
                    fullModel.put(po.getFieldFieldName(), null);
                }
                continue;
            }
            // Other types are copied straight from the row; a field absent from the row gets null.
            fullModel.put(po.getFieldFieldName(), fieldValues.get(po.getFieldFieldName()));
        }

        // Each result also gets a "templateCache" entry holding an empty "validators" list; it is
        // added last, so a field named templateCache would be replaced by it.
        Map<String, List> templateCache = Maps.newHashMap();
        templateCache.put("validators", Lists.newArrayList());
        fullModel.put("templateCache", templateCache);
        return fullModel;
    }
}
