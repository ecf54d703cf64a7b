insert into sso_user values (1, 'admin', 'e10adc3949ba59abbe56e057f20f883e'), (2, 'guest', 'e10adc3949ba59abbe56e057f20f883e');
insert into role values (9, '精准题库管理员');
insert into user_role values (1, 9);
