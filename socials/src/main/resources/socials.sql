-- Schema of the "socials" database. Ids are UUID strings, enums are stored as ordinals, times as
-- epoch milliseconds. The positional INSERTs into clan_members, clan_invitations, clan_log and
-- settings fix those tables' column count and order.
-- friends has no unique key: a pair stored one way only can be inserted again when a later request
-- is accepted, and loading collapses such duplicates.
CREATE TABLE IF NOT EXISTS friends (
  player   CHAR(36) NOT NULL,
  friend   CHAR(36) NOT NULL,
  favorite BOOLEAN  NOT NULL DEFAULT FALSE,
  KEY idx_friends_pair (player, friend)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS friend_requests (
  player    CHAR(36) NOT NULL,
  requester CHAR(36) NOT NULL,
  time_sent BIGINT   NOT NULL,
  PRIMARY KEY (player, requester)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- name and tag are not unique: creating a clan does not check them first.
CREATE TABLE IF NOT EXISTS clans (
  id          CHAR(36)    NOT NULL,
  name        VARCHAR(64) NOT NULL,
  tag         VARCHAR(16) NOT NULL,
  color       INT         NOT NULL,
  join_policy INT         NOT NULL,
  PRIMARY KEY (id),
  KEY idx_clans_name (name),
  KEY idx_clans_tag (tag),
  KEY idx_clans_join_policy (join_policy)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- member is not unique: creating a clan does not check whether the owner has one already.
CREATE TABLE IF NOT EXISTS clan_members (
  id     CHAR(36) NOT NULL,
  member CHAR(36) NOT NULL,
  role   INT      NOT NULL,
  PRIMARY KEY (id, member),
  KEY idx_clan_members_member (member)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- invitor is NULL for a join request.
CREATE TABLE IF NOT EXISTS clan_invitations (
  id        CHAR(36) NOT NULL,
  target    CHAR(36) NOT NULL,
  invitor   CHAR(36) NULL,
  time_sent BIGINT   NOT NULL,
  PRIMARY KEY (id, target),
  KEY idx_clan_invitations_target (target)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS clan_log (
  id     CHAR(36)     NOT NULL,
  type   INT          NOT NULL,
  time   BIGINT       NOT NULL,
  target CHAR(36)     NULL,
  issuer CHAR(36)     NULL,
  extra  VARCHAR(255) NULL,
  KEY idx_clan_log_id_time (id, time)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS settings (
  player        CHAR(36)     NOT NULL,
  setting_key   VARCHAR(64)  NOT NULL,
  setting_value VARCHAR(255) NOT NULL,
  PRIMARY KEY (player, setting_key)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
