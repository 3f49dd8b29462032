CREATE TABLE IF NOT EXISTS `cms_app` (
  `app_id` bigint(20) NOT NULL AUTO_INCREMENT,
  `app_name` varchar(255) DEFAULT NULL,
  `app_url` varchar(255) DEFAULT NULL,
  `app_style` bigint(20) DEFAULT NULL,
  `app_logo` varchar(255) DEFAULT NULL,
  `app_keyword` varchar(255) DEFAULT NULL,
  `app_copyright` varchar(255) DEFAULT NULL,
  `app_description` varchar(255) DEFAULT NULL,
  PRIMARY KEY (`app_id`)
) ENGINE = InnoDB CHARACTER SET = utf8mb4;

INSERT IGNORE INTO `cms_app` (`app_id`, `app_name`, `app_url`) VALUES (1, 'CMS', 'http://localhost:8080');

CREATE TABLE IF NOT EXISTS `cms_template_file` (
  `template_file_id` bigint(20) NOT NULL AUTO_INCREMENT,
  `template_file_name` varchar(255) DEFAULT NULL,
  `template_file_is_dir` int(11) DEFAULT NULL,
  `template_file_basic_id` int(11) DEFAULT NULL,
  `template_file_is_root` int(11) DEFAULT NULL,
  `template_file_oss_key` varchar(500) DEFAULT NULL,
  `template_file_parent_id` bigint(20) DEFAULT NULL,
  `template_content` longtext,
  PRIMARY KEY (`template_file_id`)
) ENGINE = InnoDB CHARACTER SET = utf8mb4;

CREATE TABLE IF NOT EXISTS `mdiy_content_model` (
  `cm_id` bigint(20) NOT NULL AUTO_INCREMENT,
  `cm_tips_name` varchar(255) DEFAULT NULL,
  `cm_table_name` varchar(255) DEFAULT NULL,
  PRIMARY KEY (`cm_id`)
) ENGINE = InnoDB CHARACTER SET = utf8mb4;

CREATE TABLE IF NOT EXISTS `mdiy_content_mode_field` (
  `field_id` bigint(20) NOT NULL AUTO_INCREMENT,
  `field_tipsname` varchar(255) DEFAULT NULL,
  `field_fieldname` varchar(255) DEFAULT NULL,
  `field_type` int(11) DEFAULT NULL,
  `field_default` varchar(1000) DEFAULT NULL,
  `field_isnull` int(11) DEFAULT NULL,
  `field_cmid` bigint(20) DEFAULT NULL,
  `field_sort` int(11) DEFAULT NULL,
  `field_issearch` int(11) DEFAULT NULL,
  `field_length` int(11) DEFAULT NULL,
  PRIMARY KEY (`field_id`)
) ENGINE = InnoDB CHARACTER SET = utf8mb4;

CREATE TABLE IF NOT EXISTS `cms_column` (
  `column_id` bigint(20) NOT NULL AUTO_INCREMENT,
  `column_code` varchar(255) DEFAULT NULL,
  `column_title` varchar(255) DEFAULT NULL,
  `column_description` varchar(500) DEFAULT NULL,
  `column_smallimg` varchar(500) DEFAULT NULL,
  `column_type` int(11) DEFAULT NULL,
  `column_url` bigint(20) DEFAULT NULL,
  `column_list_url` bigint(20) DEFAULT NULL,
  `column_path` varchar(500) DEFAULT NULL,
  `column_sort` int(11) DEFAULT NULL,
  `column_fieldone` varchar(255) DEFAULT NULL,
  `column_fieldtwo` varchar(255) DEFAULT NULL,
  `column_cm_id` bigint(20) DEFAULT NULL,
  `column_parent_id` bigint(20) DEFAULT NULL,
  `column_group` varchar(255) DEFAULT NULL,
  `column_terminal` int(11) NOT NULL DEFAULT 0,
  PRIMARY KEY (`column_id`)
) ENGINE = InnoDB CHARACTER SET = utf8mb4;

CREATE TABLE IF NOT EXISTS `cms_article` (
  `article_id` bigint(20) NOT NULL AUTO_INCREMENT,
  `article_title` varchar(255) DEFAULT NULL,
  `article_description` varchar(1000) DEFAULT NULL,
  `article_content` longtext,
  `article_url` varchar(500) DEFAULT NULL,
  `article_free_order` int(11) DEFAULT NULL,
  `article_sort` int(11) DEFAULT NULL,
  `article_column_id` bigint(20) DEFAULT NULL,
  PRIMARY KEY (`article_id`)
) ENGINE = InnoDB CHARACTER SET = utf8mb4;

CREATE TABLE IF NOT EXISTS `cms_rel_customize` (
  `rel_id` bigint(20) NOT NULL AUTO_INCREMENT,
  `column_id` bigint(20) DEFAULT NULL,
  `obj_id` bigint(20) DEFAULT NULL,
  `article_id` bigint(20) DEFAULT NULL,
  `column_cm_id` bigint(20) DEFAULT NULL,
  `attr_value1` varchar(255) DEFAULT NULL,
  `attr_value2` varchar(255) DEFAULT NULL,
  `attr_value3` varchar(255) DEFAULT NULL,
  PRIMARY KEY (`rel_id`)
) ENGINE = InnoDB CHARACTER SET = utf8mb4;

CREATE TABLE IF NOT EXISTS `cms_system_log` (
  `id` bigint(20) NOT NULL AUTO_INCREMENT,
  `log_time` datetime DEFAULT NULL,
  `log_user_name` varchar(255) DEFAULT NULL,
  `log_ip` varchar(64) DEFAULT NULL,
  `log_page` varchar(500) DEFAULT NULL,
  `log_operate_param` longtext,
  `log_desc` varchar(500) DEFAULT NULL,
  `log_result` int(11) DEFAULT NULL,
  `fail_reason` text,
  PRIMARY KEY (`id`)
) ENGINE = InnoDB CHARACTER SET = utf8mb4;

CREATE TABLE IF NOT EXISTS `cms_addr_mapping` (
  `mapping_id` int(11) NOT NULL AUTO_INCREMENT,
  `logic_path` varchar(500) DEFAULT NULL,
  `actual_path` varchar(500) DEFAULT NULL,
  `type` int(11) DEFAULT NULL,
  PRIMARY KEY (`mapping_id`)
) ENGINE = InnoDB CHARACTER SET = utf8mb4;

CREATE TABLE IF NOT EXISTS `dic_dictionary` (
  `id` bigint(20) NOT NULL AUTO_INCREMENT,
  `code` varchar(255) DEFAULT NULL,
  `p_code` varchar(255) DEFAULT NULL,
  `sys_code` varchar(255) DEFAULT NULL,
  `title` varchar(255) DEFAULT NULL,
  `order_id` int(11) DEFAULT NULL,
  `descrip` varchar(500) DEFAULT NULL,
  `create_uid` bigint(20) DEFAULT NULL,
  `create_tm` datetime DEFAULT NULL,
  `update_uid` bigint(20) DEFAULT NULL,
  `update_tm` datetime DEFAULT NULL,
  `del_flag` int(11) DEFAULT 0,
  PRIMARY KEY (`id`)
) ENGINE = InnoDB CHARACTER SET = utf8mb4;
