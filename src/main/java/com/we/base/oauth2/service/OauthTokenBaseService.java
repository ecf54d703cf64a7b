/*
 * Stores and reads oauth_token rows through JdbcTemplate, found by the creator, app and terminal
 * triple, by id, or by token value. Inserts go through a SimpleJdbcInsert that is built when
 * Spring injects the template, so that setter must run before addOne. All reads share one row
 * mapper onto OauthTokenDto.
 */
package com.we.base.oauth2.service;

import com.we.base.oauth2.dto.OauthTokenDto;
import com.we.base.oauth2.param.OauthTokenAddParam;
import com.we.base.utils.bean.BeanTransferUtil;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.namedparam.BeanPropertySqlParameterSource;
import org.springframework.jdbc.core.simple.SimpleJdbcInsert;
import org.springframework.stereotype.Service;

@Service
public class OauthTokenBaseService implements IOauthTokenBaseService {
	/**
	 * Starts with " from" so the same filter can follow either "select *" or "delete"; its
	 * placeholders take creator id, app id and terminal type in that order.
	 */
	private static final String WHERE_USER_APP_TERMINAL = " from oauth_token where creater_id = ? and app_id = ? and terminal_type = ?";
	private final BeanPropertyRowMapper<OauthTokenDto> rowMapper = new BeanPropertyRowMapper<>(OauthTokenDto.class);
	private JdbcTemplate jdbcTemplate;
	private SimpleJdbcInsert insert;

	/**
	 * The insert helper is built from the same template, looks up the table's columns on first use
	 * and returns the id column as the generated key.
	 */
	@Autowired
	public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
		this.insert = new SimpleJdbcInsert(jdbcTemplate).withTableName("oauth_token").usingGeneratedKeyColumns("id");
	}

	/**
	 * Oldest first by id; an empty list when the triple has no rows.
	 */
	public List<OauthTokenDto> get(long userId, long appId, int terminalType) {
		return jdbcTemplate.query("select *" + WHERE_USER_APP_TERMINAL + " order by id", rowMapper, userId, appId, terminalType);
	}

	public OauthTokenDto addOne(OauthTokenAddParam param) {
		OauthTokenDto oauthTokenDto = BeanTransferUtil.toObject(param, OauthTokenDto.class);
		// Only properties that match insert columns are sent; the generated key becomes the
		// returned object's id, since the copied param carries none.
		oauthTokenDto.setId(insert.executeAndReturnKey(new BeanPropertySqlParameterSource(param)).longValue());
		return oauthTokenDto;
	}

	/**
	 * Removes every row for the triple, not just the newest.
	 */
	public void delete(long userId, long appId, int terminalType) {
		jdbcTemplate.update("delete" + WHERE_USER_APP_TERMINAL, userId, appId, terminalType);
	}

	public void delete(long id) {
		jdbcTemplate.update("delete from oauth_token where id = ?", id);
	}

	public OauthTokenDto getByAccessToken(String accessToken) {
		return getBy("access_token", accessToken);
	}

	/** The newest row: a refresh keeps the refresh token. */
	public OauthTokenDto getByRefreshToken(String refreshToken) {
		return getBy("refresh_token", refreshToken);
	}

	/**
	 * The column name is joined into the SQL text while the token is bound; descending id with
	 * limit 1 picks the newest match, and null comes back when none exists.
	 */
	private OauthTokenDto getBy(String column, String token) {
		return jdbcTemplate.query("select * from oauth_token where " + column + " = ? order by id desc limit 1", rowMapper, token)
				.stream().findFirst().orElse(null);
	}
}
