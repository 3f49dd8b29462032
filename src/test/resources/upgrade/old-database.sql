DROP TABLE IF EXISTS mdiy_oldnews_1;
DROP TABLE IF EXISTS mdiy_oldprod_1;
DROP TABLE IF EXISTS cms_article;
DROP TABLE IF EXISTS cms_column;
DROP TABLE IF EXISTS cms_template_file;
DROP TABLE IF EXISTS mdiy_content_mode_field;
DROP TABLE IF EXISTS mdiy_content_model;
CREATE TABLE mdiy_content_model (cm_id int PRIMARY KEY, cm_tips_name varchar(255), cm_table_name varchar(255));
CREATE TABLE mdiy_content_mode_field (field_id int PRIMARY KEY, field_tipsname varchar(255), field_fieldname varchar(255),
  field_type int, field_default varchar(255), field_isnull int, field_cmid int, field_sort int, field_issearch int, field_length int);
CREATE TABLE cms_template_file (template_file_id int PRIMARY KEY, template_file_name varchar(255), template_file_is_dir int,
  template_file_is_root int, template_file_oss_key varchar(255), template_file_parent_id int);
CREATE TABLE cms_column (column_id int PRIMARY KEY, column_code varchar(255), column_title varchar(255), column_description varchar(255),
  column_smallimg varchar(255), column_type int, column_url varchar(20), column_list_url varchar(20), column_path varchar(255),
  column_sort int, column_fieldone varchar(255), column_fieldtwo varchar(255), column_cm_id int, column_parent_id int, column_group varchar(255));
CREATE TABLE cms_article (article_id int PRIMARY KEY, article_title varchar(255), article_free_order int, article_column_id int);
CREATE TABLE mdiy_oldnews_1 (mdiyId int PRIMARY KEY, article_id int, author text, tags varchar(255));
CREATE TABLE mdiy_oldprod_1 (mdiyId int PRIMARY KEY, article_id int, price float, kind varchar(255));
INSERT INTO mdiy_content_model VALUES (1, 'Old news', 'mdiy_oldnews_1'), (2, 'Old products', 'mdiy_oldprod_1');
INSERT INTO mdiy_content_mode_field VALUES (1, 'Author', 'author', 1, NULL, 1, 1, 1, 0, 1), (2, 'Tags', 'tags', 11, 'red,green', 1, 1, 2, 0, 1),
  (3, 'Price', 'price', 5, '0', 1, 2, 1, 0, 1), (4, 'Kind', 'kind', 10, NULL, 1, 2, 2, 0, 1);
INSERT INTO cms_template_file VALUES (1, 'site', 0, 1, '/site', 0), (2, 'list.html', 1, 2, '/site/list.html', 1),
  (3, 'detail.html', 1, 2, '/site/detail.html', 1);
INSERT INTO cms_column VALUES (1, 'oldroot', 'Root', NULL, 'r.png', 0, '3', '2', NULL, 1, NULL, NULL, 1, 0, NULL),
  (2, 'oldchild', 'Child', NULL, 'c.png', 0, '3', '2', NULL, 2, NULL, NULL, 1, 1, NULL),
  (3, 'oldmid', 'Mid', NULL, 'm.png', 0, NULL, NULL, NULL, 3, NULL, NULL, NULL, 0, NULL),
  (4, 'oldleaf', 'Leaf', NULL, 'l.png', 0, '3', '2', NULL, 4, NULL, NULL, NULL, 3, NULL);
INSERT INTO cms_article VALUES (1, 'First', 0, 2), (2, 'Second', 0, 2);
INSERT INTO mdiy_oldnews_1 VALUES (1, 1, 'Ann', 'red,'), (2, 2, 'Bob', NULL), (3, 99, 'Lost', NULL);
