-- Tables that the project's native SQL reads or writes but no entity maps, in SQL that H2 and PostgreSQL both run.
-- Runs after Hibernate's schema update, and every statement may run again on each start.

-- Link table of SchemaCategory.schemaBaseInfos, and native SQL also fills an id column.
CREATE TABLE IF NOT EXISTS visu_schema_category_mapping (
  id VARCHAR(50),
  schemacategoryid VARCHAR(255) NOT NULL,
  schemaid VARCHAR(50) NOT NULL
);
ALTER TABLE IF EXISTS visu_schema_category_mapping ADD COLUMN IF NOT EXISTS id VARCHAR(50);

-- Top-level categories have parentid 'root', so the category tree has no foreign key.
ALTER TABLE IF EXISTS visu_schema_category DROP CONSTRAINT IF EXISTS FK_SCHEMA_CATEGORY_PARENT;

-- The given deletes of a schema or dataset (SchemaBaseInfoDaoImpl.delSchema, delDataset) remove a row before the rows
-- that refer to it (service definitions before their datasets and timer tasks, the store definition before its schema,
-- the schema before its category links; the timer task's service goes, its service mappings stay), so these links
-- have no foreign key: the mappings declare none, and these drops remove the keys (the names Hibernate gave them) of
-- stores made earlier.
ALTER TABLE IF EXISTS VISU_DATASET_DEFINE DROP CONSTRAINT IF EXISTS FKC5D95CACD4635CA0;
ALTER TABLE IF EXISTS VISU_SCHEMA_TIMERTASK DROP CONSTRAINT IF EXISTS FKFBD33B69F50BE4D;
ALTER TABLE IF EXISTS VISU_SCHEMA DROP CONSTRAINT IF EXISTS FK709D58CB6C42B0D2;
ALTER TABLE IF EXISTS visu_schema_category_mapping DROP CONSTRAINT IF EXISTS FK19A1738145D7E1CC;
-- SyncDataDaoImpl.toAddSchema links a schema, on its own connection, to the category that its caller's transaction
-- has just inserted and not yet committed, so the category side of the link has no foreign key either.
ALTER TABLE IF EXISTS visu_schema_category_mapping DROP CONSTRAINT IF EXISTS FK19A17381C7D01429;
ALTER TABLE IF EXISTS VISU_SERVICE_MAPPING DROP CONSTRAINT IF EXISTS FK3C3495A9F50BE4D;

-- Likewise the given delete of an old-style store table (SchemaStoreTableDaoImpl.drop_SchemaStoreTable) removes the
-- table's row and leaves its columns' rows: no key is mapped, and the drop is for stores made earlier.
ALTER TABLE IF EXISTS VISU_SCHEMA_TABLE_COLUMN DROP CONSTRAINT IF EXISTS FK7CDE93FB18A51CF4;

-- Gather service, timer task, layout and remote address XML: SERVICEXML keeps up to 4000 characters, the rest is
-- unbounded text (the entities' mapping); widens the columns of a store made when they were VARCHAR(255).
ALTER TABLE IF EXISTS VISU_SERVICE_DEFINE ALTER COLUMN SERVICEXML SET DATA TYPE VARCHAR(4000);
ALTER TABLE IF EXISTS VISU_SERVICE_DEFINE ALTER COLUMN MORETHANMAXCHARXML SET DATA TYPE TEXT;
ALTER TABLE IF EXISTS VISU_SERVICE_DEFINE ALTER COLUMN HANDLERXML SET DATA TYPE TEXT;
ALTER TABLE IF EXISTS VISU_SCHEMA_TIMERTASK ALTER COLUMN PARAMETERSXML SET DATA TYPE TEXT;
ALTER TABLE IF EXISTS VISU_COS_LAYOUTMGR ALTER COLUMN LAYOUTXML SET DATA TYPE TEXT;
ALTER TABLE IF EXISTS VISU_REMOTEADDRESS ALTER COLUMN ADDRESSXML SET DATA TYPE TEXT;

-- Users and their roles (DeskResouceDaoImpl.ReadDeskPage).
CREATE TABLE IF NOT EXISTS visu_perm_user (
  id VARCHAR(50) NOT NULL PRIMARY KEY
);
CREATE TABLE IF NOT EXISTS visu_perm_userrole (
  userid VARCHAR(50) NOT NULL,
  roleid VARCHAR(50) NOT NULL
);

-- Timed gathering, old-style store tables (TimingGatherDaoImpl). The columnvalueN columns are
-- widened at run time by dealTimingGatherTablesExpandColumns.
CREATE TABLE IF NOT EXISTS visu_gather_value_temp (
  id VARCHAR(50) NOT NULL PRIMARY KEY,
  schemaid VARCHAR(50),
  gathertime TIMESTAMP,
  recordtime TIMESTAMP,
  columnvalue1 VARCHAR(128),
  columnvalue2 VARCHAR(128),
  columnvalue3 VARCHAR(128),
  columnvalue4 VARCHAR(128),
  columnvalue5 VARCHAR(128),
  columnvalue6 VARCHAR(128),
  columnvalue7 VARCHAR(128),
  columnvalue8 VARCHAR(128),
  columnvalue9 VARCHAR(128),
  columnvalue10 VARCHAR(128),
  extendvalue TEXT,
  md5 VARCHAR(50),
  timertaskid VARCHAR(50),
  batch BIGINT
);
CREATE TABLE IF NOT EXISTS visu_gather_value_exception (
  id VARCHAR(50) NOT NULL PRIMARY KEY,
  schemaid VARCHAR(50),
  gathertime TIMESTAMP,
  recordtime TIMESTAMP,
  columnvalue1 VARCHAR(128),
  columnvalue2 VARCHAR(128),
  columnvalue3 VARCHAR(128),
  columnvalue4 VARCHAR(128),
  columnvalue5 VARCHAR(128),
  columnvalue6 VARCHAR(128),
  columnvalue7 VARCHAR(128),
  columnvalue8 VARCHAR(128),
  columnvalue9 VARCHAR(128),
  columnvalue10 VARCHAR(128),
  extendvalue TEXT,
  md5 VARCHAR(50)
);
CREATE TABLE IF NOT EXISTS visu_gather_exception (
  id VARCHAR(50) NOT NULL PRIMARY KEY,
  gathertime TIMESTAMP,
  timertaskid VARCHAR(50),
  columnname VARCHAR(128),
  exceptiondata TEXT,
  columnsclob TEXT,
  md5 VARCHAR(50)
);

-- Push configuration (CommonPushDaoImpl), only the columns its SQL names.
CREATE TABLE IF NOT EXISTS visu_push_handlerobject (
  id VARCHAR(50) NOT NULL PRIMARY KEY,
  object_class VARCHAR(255),
  handler_type VARCHAR(50),
  code VARCHAR(100),
  name VARCHAR(255)
);
CREATE TABLE IF NOT EXISTS visu_push_handler (
  id VARCHAR(50) NOT NULL PRIMARY KEY,
  handler_object_id VARCHAR(50)
);
CREATE TABLE IF NOT EXISTS visu_push_pipeline (
  id VARCHAR(50) NOT NULL PRIMARY KEY
);
CREATE TABLE IF NOT EXISTS visu_push_pipelinehandler (
  pipelineid VARCHAR(50) NOT NULL,
  handlerid VARCHAR(50) NOT NULL,
  nr INT
);
CREATE TABLE IF NOT EXISTS visu_push_handler_attr (
  handlerid VARCHAR(50) NOT NULL
);
CREATE TABLE IF NOT EXISTS visu_push_socketconfig (
  sockettype INT
);
CREATE TABLE IF NOT EXISTS visu_push_wsconfig (
  id VARCHAR(50) NOT NULL PRIMARY KEY
);
CREATE TABLE IF NOT EXISTS VISU_MQ_CONFIG (
  id VARCHAR(50) NOT NULL PRIMARY KEY
);

-- Index-template model that iSyncDataService.syncData imports from (SyncDataDaoImpl).
CREATE TABLE IF NOT EXISTS visu_index_template (
  indexid VARCHAR(50) NOT NULL PRIMARY KEY,
  indexname VARCHAR(255),
  storetablename VARCHAR(128),
  lastmodifytime TIMESTAMP,
  synctime TIMESTAMP
);
CREATE TABLE IF NOT EXISTS visu_index_templateattr (
  id VARCHAR(50) NOT NULL PRIMARY KEY,
  indexid VARCHAR(50),
  enname VARCHAR(128),
  cnname VARCHAR(255),
  datatype VARCHAR(50),
  storecolumnname VARCHAR(128),
  isdemtype VARCHAR(1),
  demtypeid VARCHAR(50),
  lastmodifytime TIMESTAMP,
  synctime TIMESTAMP
);
CREATE TABLE IF NOT EXISTS t_dimension (
  dimensionid VARCHAR(50) NOT NULL PRIMARY KEY,
  dimensionname VARCHAR(128),
  dimensiontypeid VARCHAR(50),
  dimensiontypename VARCHAR(128),
  shortname1 VARCHAR(128),
  shortname2 VARCHAR(128),
  shortname3 VARCHAR(128),
  lastmodifytime TIMESTAMP,
  synctime TIMESTAMP
);

-- the system settings that the program reads from its store
INSERT INTO VISU_SYSTEM_ENVIRONMENT (ID, NAME, VALUE, DISCRIPTION) SELECT 'history_table_prefix', 'history_table_prefix', 'HIS_', '历史表名前缀' WHERE NOT EXISTS (SELECT 1 FROM VISU_SYSTEM_ENVIRONMENT WHERE NAME = 'history_table_prefix');

-- The dictionary type of the store tables, whose id SchemaStoreTableDaoImpl's SQL names.
INSERT INTO jhop_dic_type (id, ename, name) SELECT '48484a2730b1703c0130b5651e9a001e', 'Std_StoreDefTable', '存储表' WHERE NOT EXISTS (SELECT 1 FROM jhop_dic_type WHERE id = '48484a2730b1703c0130b5651e9a001e');
