create table sso_user (id bigint primary key, name varchar(64), password varchar(32));
create table role (id bigint primary key, name varchar(64));
create table user_role (user_id bigint, role_id bigint);
create table oauth_token (id bigint auto_increment primary key, access_token varchar(32), refresh_token varchar(32), expires bigint,
	refresh_expires bigint, scope varchar(64), status int, app_id bigint, creater_id bigint, terminal_type int);
