create table t_doc (id varchar(32) primary key, files varchar(512));
insert into t_doc (id) values ('d1');
create table t_emp (id int primary key, name varchar(32));
insert into t_emp values (1, 'Ann');
insert into t_emp values (2, 'Bob');
