-- Schema of the database "citybuild" (cities), run by the Database stand-in on first use.
-- Enum columns hold Java ordinals (INT). Time columns use DATETIME(3): setTimestamp/getTimestamp work,
-- no implicit ON UPDATE CURRENT_TIMESTAMP, no 2038 limit. Statements are separated by semicolons, so
-- comments here carry none.
CREATE TABLE IF NOT EXISTS transactions (
  id                INT AUTO_INCREMENT PRIMARY KEY,
  time              DATETIME(3)  NOT NULL,
  description       VARCHAR(255) NULL,
  sender_type       INT          NOT NULL,
  sender_raw        VARCHAR(64)  NOT NULL,
  sender_currency   VARCHAR(64)  NOT NULL,
  receiver_type     INT          NOT NULL,
  receiver_raw      VARCHAR(64)  NOT NULL,
  receiver_currency VARCHAR(64)  NOT NULL,
  amount            INT          NOT NULL,
  KEY idx_tx_sender (sender_raw, sender_type),
  KEY idx_tx_receiver (receiver_raw, receiver_type)
);

CREATE TABLE IF NOT EXISTS currencies_clan (
  clan_id VARCHAR(36) NOT NULL,
  type    VARCHAR(64) NOT NULL,
  value   INT         NOT NULL,
  PRIMARY KEY (clan_id, type)
);

CREATE TABLE IF NOT EXISTS currency_links (
  owner           VARCHAR(36) NOT NULL,
  target          VARCHAR(36) NOT NULL,
  access_withdraw BOOLEAN     NOT NULL DEFAULT FALSE,
  access_log      BOOLEAN     NOT NULL DEFAULT FALSE,
  access_settings BOOLEAN     NOT NULL DEFAULT FALSE,
  PRIMARY KEY (owner, target),
  KEY idx_links_target (target)
);

-- positional INSERT ... VALUES (?, ?, ?, ?, ?): column order is fixed
CREATE TABLE IF NOT EXISTS interest_payouts (
  player         VARCHAR(36) NOT NULL,
  time           BIGINT      NOT NULL,
  payout         INT         NOT NULL,
  transaction_id INT         NOT NULL,
  input          INT         NOT NULL,
  KEY idx_interest_player (player, time)
);

CREATE TABLE IF NOT EXISTS player_data (
  id                   INT AUTO_INCREMENT PRIMARY KEY,
  player               VARCHAR(36) NOT NULL,
  health               DOUBLE      NOT NULL,
  saturation           FLOAT       NOT NULL,
  exhaustion           FLOAT       NOT NULL,
  food_level           INT         NOT NULL,
  selected_item_slot   INT         NOT NULL,
  exp                  FLOAT       NOT NULL,
  level                INT         NOT NULL,
  player_time          BIGINT      NOT NULL,
  player_time_relative BOOLEAN     NOT NULL,
  KEY idx_player_data_player (player, id)
);

CREATE TABLE IF NOT EXISTS player_potion_effects (
  player             VARCHAR(36) NOT NULL,
  data_id            INT         NOT NULL,
  type_name          VARCHAR(64) NOT NULL,
  amplifier          INT         NOT NULL,
  remaining_duration INT         NOT NULL,
  ambient            BOOLEAN     NOT NULL,
  particles          BOOLEAN     NOT NULL,
  icon               BOOLEAN     NOT NULL,
  KEY idx_potion_data (player, data_id)
);

CREATE TABLE IF NOT EXISTS player_inventories (
  id     INT AUTO_INCREMENT PRIMARY KEY,
  player VARCHAR(36) NOT NULL,
  time   DATETIME(3) NOT NULL,
  KEY idx_inv_player (player, id)
);

-- id = player_inventories.id (snapshot id, many rows per id)
CREATE TABLE IF NOT EXISTS player_inventory_items (
  id    INT         NOT NULL,
  owner VARCHAR(36) NOT NULL,
  type  INT         NOT NULL,
  slot  INT         NOT NULL,
  item  MEDIUMBLOB  NOT NULL,
  KEY idx_inv_items (id)
);

-- state is not in the INSERT: DEFAULT 0 (= ItemAuction.State.OPEN) is required
CREATE TABLE IF NOT EXISTS item_auctions (
  id             INT AUTO_INCREMENT PRIMARY KEY,
  time           DATETIME(3) NOT NULL,
  owner_type     INT         NOT NULL,
  owner_raw      VARCHAR(64) NOT NULL,
  type           INT         NOT NULL,
  item           MEDIUMBLOB  NOT NULL,
  price          INT         NOT NULL,
  price_currency VARCHAR(64) NOT NULL,
  deadline       DATETIME(3) NOT NULL,
  state          INT         NOT NULL DEFAULT 0,
  KEY idx_auction_state (state, deadline),
  KEY idx_auction_owner (owner_type, owner_raw, state)
);

-- must NOT have columns named id or type (unqualified in JOIN ... ON id=auction_id / WHERE type=?)
CREATE TABLE IF NOT EXISTS item_auction_bids (
  auction_id          INT         NOT NULL,
  bidder_type         INT         NOT NULL,
  bidder_raw          VARCHAR(64) NOT NULL,
  time                DATETIME(3) NOT NULL,
  amount              INT         NULL,
  bank_transaction_id INT         NOT NULL,
  KEY idx_bids_auction (auction_id),
  KEY idx_bids_bidder (bidder_type, bidder_raw)
);

-- must NOT have a column named id (unqualified in JOIN ... ON id=auction_id). No unique key: a payout can be inserted twice
CREATE TABLE IF NOT EXISTS item_auction_payouts (
  auction_id                INT         NOT NULL,
  stake                     INT         NOT NULL,
  receiver_type             INT         NOT NULL,
  receiver_raw              VARCHAR(64) NOT NULL,
  money_stake               INT         NULL,
  collection_transaction_id INT         NULL,
  collection_date           DATETIME(3) NULL,
  KEY idx_payouts_auction (auction_id, receiver_type, receiver_raw),
  KEY idx_payouts_receiver (receiver_type, receiver_raw)
);

-- amount_current / amount_deposited are not in the INSERT: DEFAULT 0 required
CREATE TABLE IF NOT EXISTS citizen_jobs (
  id                           INT AUTO_INCREMENT PRIMARY KEY,
  owner_type                   INT         NOT NULL,
  owner_raw                    VARCHAR(64) NOT NULL,
  amount_wanted                INT         NOT NULL,
  amount_current               INT         NOT NULL DEFAULT 0,
  amount_deposited             INT         NOT NULL DEFAULT 0,
  deposit_start_transaction_id INT         NULL,
  price                        INT         NOT NULL,
  price_currency               VARCHAR(64) NOT NULL,
  time                         DATETIME(3) NOT NULL,
  deadline                     DATETIME(3) NULL,
  item                         MEDIUMBLOB  NULL,
  state                        INT         NOT NULL,
  KEY idx_jobs_owner (owner_type, owner_raw),
  KEY idx_jobs_state (state)
);

-- positional INSERT ... VALUES (10 x ?): column order is fixed. Must NOT have a column named id
CREATE TABLE IF NOT EXISTS citizen_chest_jobs (
  job_id                INT          NOT NULL PRIMARY KEY,
  goal                  INT          NOT NULL,
  server_reference_name VARCHAR(64)  NOT NULL,
  server_reference_type INT          NOT NULL,
  world_name            VARCHAR(64)  NOT NULL,
  x                     DOUBLE       NOT NULL,
  y                     DOUBLE       NOT NULL,
  z                     DOUBLE       NOT NULL,
  chunk_x               INT          NOT NULL,
  chunk_z               INT          NOT NULL,
  KEY idx_chest_chunk (server_reference_name, server_reference_type, chunk_x, chunk_z)
);

CREATE TABLE IF NOT EXISTS citizen_job_commitments (
  id             INT AUTO_INCREMENT PRIMARY KEY,
  job_id         INT         NOT NULL,
  actor_type     INT         NOT NULL,
  actor_raw      VARCHAR(64) NOT NULL,
  amount         INT         NOT NULL,
  transaction_id INT         NOT NULL,
  time           DATETIME(3) NOT NULL,
  KEY idx_commit_job (job_id)
);

-- only read in cities (written by the game-server side)
CREATE TABLE IF NOT EXISTS system_job_employment (
  id       INT AUTO_INCREMENT PRIMARY KEY,
  job_id   INT         NOT NULL,
  employee VARCHAR(36) NOT NULL,
  active   BOOLEAN     NOT NULL,
  time     DATETIME(3) NOT NULL,
  KEY idx_employment (employee, active, time)
);

CREATE TABLE IF NOT EXISTS system_job_employee_statistics (
  employee     VARCHAR(36) NOT NULL,
  job_id       INT         NOT NULL,
  money_earned INT         NOT NULL DEFAULT 0,
  xp_earned    INT         NOT NULL DEFAULT 0,
  PRIMARY KEY (employee, job_id)
);

-- farm worlds: the current context of each farm world
CREATE TABLE IF NOT EXISTS farm_world_contexts (
  world_id INT         NOT NULL PRIMARY KEY,
  seed     BIGINT      NOT NULL,
  time     DATETIME(3) NOT NULL
);
