create table t_mx_attachment (
    attachment_id varchar(64) not null primary key,
    table_name varchar(32),
    pk_val varchar(32),
    att_name varchar(256),
    att_path varchar(256),
    col_name varchar(128),
    att_size decimal(16),
    att_file blob
);
